package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnorix.talk.BackendTest;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Services.FetchAddressIntentService;
import com.ralnorix.talk.TalkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The hub's jobs, through the hub and the screens it opens, against the backend stand-in.
 */
@RunWith(TalkTestRunner.class)
public class HubJobsTest extends BackendTest {

    private static final String EXTRA = "com.google.android.gms.location.sample.locationaddress.";

    @Test
    public void notificationsAndSupportShowWhatTheirCodeSets() {
        NotificationListActivity notifications = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        assertEquals(0, ((ListView) notifications.findViewById(R.id.LV_notification)).getAdapter().getCount());
        click(notifications, R.id.back);
        assertTrue(notifications.isFinishing());

        OfficialSupportActivity support = Robolectric.buildActivity(OfficialSupportActivity.class).setup().get();
        ListView chat = support.findViewById(R.id.LV_Support_chat);
        assertEquals(1, chat.getAdapter().getCount());
        View row = chat.getAdapter().getView(0, null, chat);
        assertEquals("May I Help You", ((TextView) row.findViewById(R.id.TV_Support_message)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.TV_User_Message).getVisibility());
        click(support, R.id.back);
        assertTrue(support.isFinishing());
    }

    /** The phone's geocoding service, which Robolectric lacks: knows one address near any place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main Street");
            address.setAddressLine(1, String.format(Locale.US, "%.2f, %.2f", latitude, longitude));
            return Arrays.asList(address);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void addressServiceIsDeclaredAndSendsTheAddressBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetchAddressIntentService.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));

        Location location = new Location("gps");
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        Bundle[] reply = {null};
        int[] code = {-1};
        intent.putExtra(EXTRA + "LOCATION_DATA_EXTRA", location).putExtra(EXTRA + "RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                reply[0] = resultData;
            }
        });
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
        assertEquals(0, code[0]);
        assertEquals("1 Main Street\n12.97, 77.59", reply[0].getString(EXTRA + "RESULT_DATA_KEY"));
    }
}
