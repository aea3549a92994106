/*
 * Reverse-geocodes the Location passed in the intent and sends the first matching address to the
 * ResultReceiver from the same intent. The address lines are joined with the system line
 * separator. Result code 0 means an address was found and 1 means none was. IntentService runs the
 * work on its worker thread, one intent at a time.
 */
package com.ralnorix.talk.Services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
    private final String TAG = "TAG " + FetchAddressIntentService.class.getSimpleName();

    /**
     * Set from each intent before any result is sent; deliverResultToReceiver relies on it.
     */
    protected ResultReceiver receiver;

    public FetchAddressIntentService(String name) {
        super(name);
    }

    /** The constructor the system calls when the service is started. */
    public FetchAddressIntentService() {
        this("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        // Without a receiver the intent is dropped, since there is nowhere to send a result.
        receiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");

        if (receiver == null) {
            Log.e(TAG, "receiver == null:: No receiver received. There is nowhere to send the results.");
            return;
        }
        List<Address> addresses = null;
        String errorMessage = "";
        Location loc = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");
        double latidude = intent.getDoubleExtra("LATITUDE", 0.0);
        double longitude = intent.getDoubleExtra("LONGITUDE", 0.0);
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one address. An IOException or IllegalArgumentException leaves
            // addresses null, which leads to the not-found branch with code 1.
            addresses = geocoder.getFromLocation(
                    loc.getLatitude(),
                    loc.getLongitude(),
                    1);
        } catch (IOException ioException) {
            Log.e(TAG, "", ioException);

        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, ". Latitude = " + loc.getLatitude() +
                    ", Longitude = " +
                    loc.getLongitude(), illegalArgumentException);
        }


        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = "";
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(1, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Fetch the address lines using getAddressLine,
            // join them, and send them to the receiver.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            deliverResultToReceiver(0,
                    TextUtils.join(System.getProperty("line.separator"), addressFragments));
        }

    }

    /**
     * Sends the message under the result key with the given code.
     */
    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
        receiver.send(resultCode, bundle);
    }
}
