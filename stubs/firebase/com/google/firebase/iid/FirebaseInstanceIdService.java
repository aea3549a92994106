/*
 * Stand-in for the Firebase Instance ID client's FirebaseInstanceIdService: a plain Android
 * service base class. The stand-in token never changes, so onTokenRefresh is never called by it.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base class for a service told when the instance ID token changes. */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token is created or replaced; does nothing by default. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
