/*
 * Stand-in for the Firebase core's FirebaseApp: the one default app of this process, which the
 * in-process database belongs to.
 */
package com.google.firebase;

/** The default Firebase app. */
public final class FirebaseApp {

    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
