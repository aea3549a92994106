/*
 * Checks that the signed-in user is listed as online in the Firebase "onlineuser" node while a
 * screen is in the foreground, and is removed once the app goes to the background. A child
 * listener mirrors that node into a map from uid to status text. The test then drives a
 * LoginActivity through its lifecycle and reads the map after each change.
 */
package com.ralnorix.talk;

import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.os.Looper;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.ralnorix.talk.Activity.LoginActivity;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.Utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(TalkTestRunner.class)
public class TalkAppApplicationTest {

    @Test
    public void presenceFollowsTheAppToForegroundAndBackground() {
        // The user is stored before any screen starts, so the presence code has uid 100007 to
        // write under.
        UserData user = new UserData();
        user.setUid("100007");
        Preferences.setUserData(user);
        Map<String, String> online = new HashMap<>();
        FirebaseDatabase.getInstance().getReference("onlineuser").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previous) {
                // The first write and any later updates land in the same map entry.
                onChildChanged(snapshot, previous);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previous) {
                // Each child is read as a UserStatus, and only its status text is kept.
                online.put(snapshot.getKey(), snapshot.getValue(UserStatus.class).getStatus());
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // A removed child drops its key, which is what the background check asserts.
                online.remove(snapshot.getKey());
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previous) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        // The phone starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.ralnorix.talk.lifecycle-trojan");
        // setup() runs create, start and resume, bringing the app to the foreground.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        // Idling the main looper delivers the database callbacks before the map is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("online", online.get("100007"));

        screen.pause().stop();
        // The process-wide stop event is dispatched only after a short delay past the last
        // activity stopping, so the clock is moved a full second before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(online.containsKey("100007"));
    }
}
