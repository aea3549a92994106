/*
 * Stand-in for the Firebase Instance ID client's InstanceIdResult: the token made on this
 * machine by the stand-in FirebaseInstanceId.
 */
package com.google.firebase.iid;

/** The result of FirebaseInstanceId.getInstanceId(). */
public interface InstanceIdResult {

    String getToken();
}
