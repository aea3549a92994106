package com.ralnorix.talk.Services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * FireBase Instance ID Service class to access related firebase token
 */
public class FireBaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "TAG FireBaseInstanceID";

    /**
     * onTokenRefresh Method to access token from firebase
     */
    @Override
    public void onTokenRefresh() {

        // Runs when the token is first created or later rotated.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Logs only whether a token exists, never the token itself.
        Log.d(TAG, "Refreshed token: >>> " + (refreshedToken != null ? "received" : "null"));
    }

    private void sendRegistrationToServer(String token) {

    }
}
