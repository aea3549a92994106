/*
 * Keeps one shared pair of live Firebase Realtime Database queries on the "onlineuser" node: one
 * for children whose "status" equals "online", one for "offline". Each child-added event is
 * forwarded to a callback the caller supplies. getInstance creates the object and attaches both
 * listeners at once. setChildListeners must follow before the first event arrives, because the
 * forwarding code calls the callbacks without a null check. removeListeners detaches both queries
 * and clears the shared instance.
 */
package com.ralnorix.talk.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class FirebaseOnlineOfflineSingleton {
    /**
     * Null before the first getInstance call, and null again after removeListeners.
     */
    private static FirebaseOnlineOfflineSingleton _instance;
    private final String TAG = "TAG " + FirebaseOnlineOfflineSingleton.class.getSimpleName();
    private Context context;
    private DatabaseReference onlineReference;
    private Query queryOnline;
    private Query queryOffline;
    private OnlineChildEventListener onlineChildEventListener;
    private OfflineChildEventListener offlineChildEventListener;
    /**
     * Forwards only additions. Firebase calls onChildAdded for each child already matching when
     * the listener is attached, and again whenever a child starts to match. For example, a status
     * going from "offline" to "online" adds the user here, and the removal from the offline query
     * is ignored.
     */
    private ChildEventListener childEventListenerOnline = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            onlineChildEventListener.onlineChildEventData(dataSnapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    private ChildEventListener childEventListenerOffline = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            offlineChildEventListener.offlineChildEventData(dataSnapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    public FirebaseOnlineOfflineSingleton(Context context) {
        this.context = context;
        init();
    }


    /**
     * Synchronized so two threads cannot both see null and build two instances. The context only
     * matters on the first call; later calls return the existing instance whatever is passed.
     */
    public synchronized static FirebaseOnlineOfflineSingleton getInstance(Context context) {
        if (_instance == null) {
            _instance = new FirebaseOnlineOfflineSingleton(context);
        }
        return _instance;

    }

    /**
     * A later getInstance then builds a new object with fresh queries, and its callbacks must be
     * registered again.
     */
    public void removeListeners() {
        removeListenersOnly();
        _instance = null;
    }

    /**
     * Both anonymous listeners read these fields on every event, so a replacement takes effect
     * from the next event.
     */
    public void setChildListeners(OnlineChildEventListener onlineChildEventListener, OfflineChildEventListener offlineChildEventListener) {
        this.onlineChildEventListener = onlineChildEventListener;
        this.offlineChildEventListener = offlineChildEventListener;
    }

    private void init() {
        removeListenersOnly();

        onlineReference = FirebaseDatabase.getInstance().getReference("onlineuser");
        queryOnline = onlineReference.orderByChild("status").equalTo("online");
        queryOnline.addChildEventListener(childEventListenerOnline);

        queryOffline = onlineReference.orderByChild("status").equalTo("offline");
        queryOffline.addChildEventListener(childEventListenerOffline);

    }

    private void removeListenersOnly() {
        if (queryOnline != null && childEventListenerOnline != null)
            queryOnline.removeEventListener(childEventListenerOnline);

        if (queryOffline != null && childEventListenerOffline != null)
            queryOffline.removeEventListener(childEventListenerOffline);
    }

    public interface OnlineChildEventListener {
        void onlineChildEventData(DataSnapshot dataSnapshot);
    }

    public interface OfflineChildEventListener {
        void offlineChildEventData(DataSnapshot dataSnapshot);
    }
}
