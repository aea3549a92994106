/*
 * Stand-in for the Play services Tasks API's OnSuccessListener: called with a task's result.
 */
package com.google.android.gms.tasks;

/** Receives the result of a task that succeeded. */
public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
