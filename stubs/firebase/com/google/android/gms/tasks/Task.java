/*
 * Stand-in for the Play services Tasks API's Task: the result of an asynchronous operation, to
 * which success and failure listeners can be added.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

/** An asynchronous operation; listeners scoped to an activity run on the main thread. */
public abstract class Task<T> {

    public abstract Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener);

    public abstract Task<T> addOnFailureListener(Activity activity, OnFailureListener listener);
}
