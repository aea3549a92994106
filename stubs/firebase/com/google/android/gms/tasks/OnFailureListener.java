/*
 * Stand-in for the Play services Tasks API's OnFailureListener: called with a task's failure.
 */
package com.google.android.gms.tasks;

/** Receives the exception of a task that failed. */
public interface OnFailureListener {

    void onFailure(Exception e);
}
