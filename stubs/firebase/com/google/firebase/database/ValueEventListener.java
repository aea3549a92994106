/*
 * Stand-in for the Firebase Realtime Database client's ValueEventListener: the callback the
 * in-process database makes, on the main thread, with the whole value of a query.
 */
package com.google.firebase.database;

/** Receives the value at a location, once or at each change. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
