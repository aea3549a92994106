/*
 * Stand-in for the Firebase Cloud Messaging client: keeps the auto-init setting in this process.
 * No messages are sent or received.
 */
package com.google.firebase.messaging;

/** The process-wide messaging client. */
public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private volatile boolean autoInitEnabled = true;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Whether a token may be created without being asked for; only the flag is kept. */
    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
