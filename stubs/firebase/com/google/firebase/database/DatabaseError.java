/*
 * Stand-in for the Firebase Realtime Database client's DatabaseError. The in-process database
 * never cancels a listener, so none is ever created; the type exists for onCancelled.
 */
package com.google.firebase.database;

/** An error that ends a listener. */
public class DatabaseError {

    private DatabaseError() {
    }
}
