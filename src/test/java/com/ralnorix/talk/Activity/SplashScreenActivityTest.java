/*
 * Checks the splash screen's hand-over and its location step with Robolectric. The splash must
 * show its "Powered by" label, start nothing at first, and only after 2000 ms of main-looper time
 * finish and start either the login screen or the main screen, depending on the stored user and
 * login flag. A Geocoder shadow returns one static address list to every Geocoder instance. The
 * location test then feeds two GPS fixes and expects the first country name to be saved to
 * Preferences and then kept.
 */
package com.ralnorix.talk.Activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.TalkTestRunner;
import com.ralnorix.talk.Utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(TalkTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Builds the splash through setup, so it is created, started and resumed. It then checks that
     * nothing has been started yet and runs the main looper's clock 2000 ms. Returns the intent
     * the splash started while finishing. If nothing was started, that intent is null and the
     * callers' getComponent call fails.
     */
    private Intent startAndWait() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        assertTrue(((TextView) splash.findViewById(R.id.tv_power)).getText().toString().startsWith("Powered by"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The hand-over only happens once looper time passes: the assertion above shows setup
        // alone starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newInstallHandsOverToLogin() {
        // With no login flag stored, the splash's target is the login screen.
        assertEquals(LoginActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToMain() {
        Application app = RuntimeEnvironment.getApplication();
        UserData user = new UserData();
        user.setUid("100001");
        Preferences.setUserData(user);
        // The flag is written with apply into the app's private preferences file named after the
        // package, before the splash is built, so it is present when the splash runs.
        app.getSharedPreferences("com.ralnorix.talk", Context.MODE_PRIVATE).edit().putBoolean("Is_login", true).apply();

        assertEquals(MainActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    /** Robolectric's own Geocoder shadow keeps its answer per instance; the splash makes its own. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Static, so the answer set by a test reaches whichever Geocoder the splash creates; it
         * must be assigned before the activity is built.
         */
        static List<Address> addresses;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so code that checks for one goes on to call
            // getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void locationFixSavesCountryOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setCountryName("India");
        // The test keeps this Address object and later renames its country, so later lookups
        // return the changed name.
        GeocoderShadow.addresses = Collections.singletonList(address);

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6);
        fix.setLongitude(77.2);
        fix.setTime(System.currentTimeMillis());
        // Gives the fix both a wall-clock time and an elapsed-realtime stamp of now, so it looks
        // like a fresh reading.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        fix.setAccuracy(5);
        shadowOf(manager).simulateLocation(fix);
        // Runs the main-looper work queued by the location delivery, including the geocode and the
        // save.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("India", Preferences.getString("country_name"));

        // Updates stopped after the fix, and a stored country is never overwritten.
        address.setCountryName("Nepal");
        // The same fix again, now resolving to a different country; the stored "India" must
        // survive.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("India", Preferences.getString("country_name"));
    }
}
