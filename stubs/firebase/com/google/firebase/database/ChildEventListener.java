/*
 * Stand-in for the Firebase Realtime Database client's ChildEventListener: the callbacks the
 * in-process database makes, on the main thread, as the children of a query change.
 */
package com.google.firebase.database;

/** Receives changes to the direct children of a query. */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
