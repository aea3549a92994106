/*
 * Watches the signed-in user's node under "onlineuser" for call fields and opens CallActivity when
 * a complete incoming call has been collected. It also listens to the whole "Chat" tree to keep
 * per-sender counts in ConstantValue and to post a notification for the newest message of a
 * changed conversation. Call fields arrive one child per callback and are kept in instance fields
 * until enough of them are present. onStartCommand does its listener and lifecycle setup only on
 * the first start, and api_close_app runs a second after a VideoChatActivity is destroyed.
 * onDestroy detaches both listeners, marks the user offline and unregisters the lifecycle
 * callback.
 */
package com.ralnorix.talk.Services;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralnorix.talk.Activity.CallActivity;
import com.ralnorix.talk.Activity.VideoChatActivity;
import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.ChatMessage;
import com.ralnorix.talk.Model.CustomMsgModel;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Service to manage incoming call and notification related processes
 */

public class AppCloseServices extends Service {

    private static final String TAG = "TAG " + AppCloseServices.class.getSimpleName();
    private Context context;
    /**
     * These call fields keep their values between onChildChanged events, so a launch can combine a
     * caller_id, caller_name and caller_pic that arrived in separate earlier callbacks.
     */
    String caller_id = "";
    String caller_name = "";
    String caller_pic = "";
    String call_status = "";
    String call_type = "";
    /**
     * Points to onlineuser/<uid>. It is reassigned on each start that finds a uid, and setOffline
     * uses it to detach the call listener.
     */
    DatabaseReference reference;
    /**
     * Static, so it is shared by every instance of the service. It holds the key of the last
     * message that reached the notification check, so a repeated change on the same message does
     * not notify twice.
     */
    private static String lastNotifiedKey = "";
    private DatabaseReference chatReferenceValueCount;
    private ChildEventListener chatEventListener;
    private DatabaseReference chatReference;
    private ValueEventListener chatValueEventListener;
    /**
     * Besides listening for calls, a non-null value marks the one-time setup as done, and later
     * starts return before repeating it.
     */
    private ChildEventListener childEventListener;
    /**
     * Used as the id for each posted notification, then incremented.
     */
    private int nextNotificationId = 0;
    private int total_value = 0;
    private int current_val = 0;
    private ProgressDialog mProgressDialog;
    /**
     * Kept so onDestroy can unregister the same callback object.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Runs on every start. It reads the uid each time but attaches listeners and registers the
     * lifecycle callback only on the first run. The return value is the Service default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        String uid = "";

        if (Preferences.getUserData() != null &&
                Preferences.getUserData().getUid() != null) {
            uid = Preferences.getUserData().getUid();
        }

        Log.e(TAG, "onStartCommand: uid >> " + uid);

        // With no stored uid, reference keeps its earlier value, which is null on the first start,
        // and no call listener is attached below.
        if (!PearlTextUtils.isBlank(uid)) {
            reference = FirebaseDatabase.getInstance().getReference("onlineuser").child(uid);
        }

        // The call listener and the lifecycle callback below are attached once for the service's life.
        if (childEventListener != null) {
            // Later starts end here. The listener stays on whichever reference existed when it was
            // first attached, even if a different uid was read above.
            return super.onStartCommand(intent, flags, startId);
        }

        // onChildAdded does nothing, so values already in the node when the listener attaches are
        // not collected. Only changes made afterwards fill the call fields.
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String s) {

                // Read fresh on each event, so the self-call check below uses the uid stored at
                // that moment.
                String user_id = "";

                if (Preferences.getUserData() != null &&
                        Preferences.getUserData().getUid() != null) {

                    user_id = Preferences.getUserData().getUid();
                    Log.e(TAG, "onChildChanged: user_id >> " + user_id);
                }

                Log.e(TAG, "onChildChanged: getValue >> " + snapshot.getValue());

                // Each callback carries one changed child of the node, so at most one of the key
                // branches below stores a value per event.
                if (snapshot.getKey().equalsIgnoreCase("caller_id")) {
                    Log.e(TAG, "onChildChanged: caller_id ====>" + snapshot.getValue(String.class));
                    caller_id = snapshot.getValue(String.class);
                }

                if (snapshot.getKey().equalsIgnoreCase("caller_name")) {
                    Log.e(TAG, "onChildChanged: caller_name ====>" + snapshot.getValue(String.class));
                    caller_name = snapshot.getValue(String.class);
                }

                if (snapshot.getKey().equalsIgnoreCase("caller_pic")) {
                    Log.e(TAG, "onChildChanged: caller_pic ====>" + snapshot.getValue(String.class));
                    caller_pic = snapshot.getValue(String.class);
                }

                if (snapshot.getKey().equalsIgnoreCase("call_status")) {
                    Log.e(TAG, "onChildChanged: call_status ====> " + snapshot.getValue(String.class));
                    call_status = snapshot.getValue(String.class);

                    if (!PearlTextUtils.isBlank(call_status)) {

                        if (call_status.equalsIgnoreCase("incoming")) {

                        }
                    }
                }

                // A change to "status" ends the event without reaching the launch check.
                if (snapshot.getKey().equalsIgnoreCase("status")) {
                    return;
                }

                // call_type is stored and the event ends, so a call_type change alone never starts
                // CallActivity. The type is picked up by a later launch.
                if (snapshot.getKey().equalsIgnoreCase("call_type")) {
                    call_type = snapshot.getValue(String.class);
                    return;
                }

                // A launch needs a non-blank caller_id, caller_name and caller_pic together with
                // call_status "incoming". For example, if the caller fields were set earlier and
                // call_status now changes to "incoming", this event launches. If call_status
                // arrives first, the launch waits for the next caller field change.
                if (!PearlTextUtils.isBlank(caller_id)) {
                    if (!PearlTextUtils.isBlank(caller_name) &&
                            !PearlTextUtils.isBlank(caller_pic)) {
                        if (call_status.equalsIgnoreCase("incoming")) {

                            // Ignore calls placed by the current user
                            if (user_id != null && !TextUtils.isEmpty(user_id)) {
                                if (user_id.equalsIgnoreCase(caller_id)) {
                                    return;
                                }
                            }

                            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service
                            // context, which has no task of its own.
                            Intent intent = new Intent(AppCloseServices.this, CallActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("caller_id", caller_id);
                            intent.putExtra("caller_name", caller_name);
                            intent.putExtra("caller_pic", caller_pic);
                            intent.putExtra("call_status", call_status);
                            intent.putExtra("call_type", call_type);
                            startActivity(intent);
                            // Clearing call_status stops further caller field changes from
                            // relaunching the same call until the status becomes "incoming" again.
                            // The caller fields themselves are kept.
                            call_status = "";

                        }
                    }
                }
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

        // Exceptions while attaching are only printed, and the service keeps running without a
        // call listener.
        try {
            if (childEventListener != null && reference != null) {
                reference.addChildEventListener(childEventListener);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Unread counts and chat notifications: started once for the service's life.
        if (chatEventListener == null) {
            // Always true on the first start, since only that start gets past the early return.
            firebaseChatNotification();
        }

        // The assignment inside the call keeps the callback in a field, so onDestroy can
        // unregister this exact object.
        TalkAppApplication.getInstance().registerActivityLifecycleCallbacks(activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                if (activity instanceof MainActivity) {
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
                if (activity instanceof VideoChatActivity ) {
                    // Lifecycle callbacks arrive on the main thread, so this Handler posts to the
                    // main looper. api_close_app runs one second after each VideoChatActivity is
                    // destroyed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            api_close_app();
                        }
                    }, 1000);

                }
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Attaches one child listener to the root "Chat" node, where each child is a conversation and
     * its children are messages. onChildAdded fires for every existing conversation when attached
     * and for each new one, building the counts. onChildChanged recounts a conversation and may
     * notify.
     */
    private void firebaseChatNotification() {
        Log.e(TAG, "firebaseChatNotification: ");

        // Resets the global total and the local counters before the listener replays existing
        // conversations.
        ConstantValue.total_unread_msg = 0;

        total_value = 0;
        current_val = 0;

        chatReference = FirebaseDatabase.getInstance().getReference("Chat");
        chatEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(
                    final DataSnapshot snapshot, String previousChildName) {

                int count = 0;

                current_val++;

                // Each message is deserialised twice, once for the instanceof check and once for
                // use.
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    if (dataSnapshot.getValue(ChatMessage.class) instanceof ChatMessage) {

                        ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);

                        // Counts only messages sent to the current user by someone else, and only
                        // when a non-blank uid is stored.
                        if (chatMessage != null &&
                                Preferences.getUserData() != null &&
                                Preferences.getUserData().getUid() != null &&
                                !TextUtils.isEmpty(Preferences.getUserData().getUid().trim()) &&
                                !chatMessage.getSender_id().equalsIgnoreCase(Preferences.getUserData().getUid()) &&
                                chatMessage.getReceiver_id().equalsIgnoreCase(Preferences.getUserData().getUid())) {

                            if (chatMessage.getis_read() != null && !TextUtils.isEmpty(chatMessage.getis_read().trim())) {

                                if (chatMessage.getis_read().equalsIgnoreCase("1")) {

                                    count += 1;

                                    // count is per conversation and the map is keyed by sender, so
                                    // a later conversation with the same sender overwrites the
                                    // entry. For example, three matching messages from sender A
                                    // leave A="3" and add 3 to old_unread_msg.
                                    ConstantValue.hashMap_msg_counts.put(chatMessage.getSender_id(), String.valueOf(count));
                                    ConstantValue.old_unread_msg += 1;
                                }
                            }
                        }
                    }
                }

                // Recomputes the global total after every conversation, so the total grows as the
                // initial replay proceeds.
                setTextMsgCounts();
            }

            // Recounts the changed conversation from zero and overwrites its sender's map entry.
            // Only the conversation's last message is considered for a notification.
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

                try {

                    int index = 0;
                    // Used with index to recognise the last message in the conversation.
                    int total_childs = (int) snapshot.getChildrenCount();

                    int count = 0;

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Incremented before the checks, so index is 1-based and equals
                        // total_childs exactly at the last message.
                        index++;

                        if (dataSnapshot.getValue(ChatMessage.class) instanceof ChatMessage) {

                            ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);

                            if (chatMessage != null &&
                                    Preferences.getUserData() != null &&
                                    Preferences.getUserData().getUid() != null &&
                                    !TextUtils.isEmpty(Preferences.getUserData().getUid().trim()) &&
                                    !chatMessage.getSender_id().equalsIgnoreCase(Preferences.getUserData().getUid()) &&
                                    chatMessage.getReceiver_id().equalsIgnoreCase(Preferences.getUserData().getUid())) {

                                if (chatMessage.getis_read() != null && !TextUtils.isEmpty(chatMessage.getis_read().trim())) {

                                    if (chatMessage.getis_read().equalsIgnoreCase("1")) {

                                        count += 1;

                                        ConstantValue.hashMap_msg_counts.put(chatMessage.getSender_id(), String.valueOf(count));
                                    }
                                }
                            }

                            // Only the last message of the conversation triggers a notification
                            if (total_childs == index) {

                                Log.e(TAG, "firebaseChatNotification:: onChildChanged: " + dataSnapshot.getValue().toString());

                                // If the last message is the one already handled, for example when
                                // only its is_read flag changed, return leaves the whole callback.
                                // The new_unread_msg update and the recount below are then
                                // skipped.
                                if (dataSnapshot.getKey().equalsIgnoreCase(lastNotifiedKey)) {
                                    return;
                                } else {
                                    lastNotifiedKey = dataSnapshot.getKey();
                                }

                                // lastNotifiedKey is updated before this filter, so the user's own
                                // last message is recorded but not notified.
                                if (chatMessage != null &&
                                        Preferences.getUserData() != null &&
                                        Preferences.getUserData().getUid() != null &&
                                        !TextUtils.isEmpty(Preferences.getUserData().getUid().trim()) &&
                                        !chatMessage.getSender_id().equalsIgnoreCase(Preferences.getUserData().getUid()) &&
                                        chatMessage.getReceiver_id().equalsIgnoreCase(Preferences.getUserData().getUid())) {

                                    // A global switch; when it is off, the key is still recorded
                                    // and counts still update.
                                    if (ConstantValue.show_Notifications) {
                                        sendNotification(chatMessage, null);
                                    }
                                }
                            }
                        }
                    }

                    // Subtracts the recount of this conversation from the global new_unread_msg.
                    ConstantValue.new_unread_msg = ConstantValue.new_unread_msg - count;

                    Log.e(TAG, "firebaseChatNotification:: onChildChanged: new_unread_msg >> " + ConstantValue.new_unread_msg);
                    setTextMsgCounts();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "firebaseChatNotification:: onChildChanged: " + "Exception >>> ");
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        try {
            if (chatReference != null && chatEventListener != null) {
                chatReference.addChildEventListener(chatEventListener);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the total from scratch by parsing and summing every sender entry. For example,
     * {A:"3", B:"2"} gives 5, which is pushed to CustomMsgModel. An empty or null map pushes 0.
     */
    private void setTextMsgCounts() {
        ConstantValue.total_unread_msg = 0;
        if (ConstantValue.hashMap_msg_counts != null && ConstantValue.hashMap_msg_counts.size() > 0) {
            for (int i = 0; i < ConstantValue.hashMap_msg_counts.size(); i++) {

                ConstantValue.total_unread_msg += Integer.parseInt(ConstantValue.hashMap_msg_counts.get(ConstantValue.hashMap_msg_counts.keySet().toArray()[i]));
            }
            CustomMsgModel.getInstance().setTotal_msg(ConstantValue.total_unread_msg);
        } else {
            CustomMsgModel.getInstance().setTotal_msg(0);
        }
    }

    /**
     * Posts a notification that reopens MainActivity with the extra "notification". SINGLE_TOP
     * with CLEAR_TOP reuses a running MainActivity instead of stacking a new one.
     */
    private void sendNotification(ChatMessage chatMessage, UserData userData) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("notification", "notification");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationChannel mChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel("my_channel_01", "channel", NotificationManager.IMPORTANCE_HIGH);
        }
        // Shown as "<sender_name> : <msg>".
        String notificationText = chatMessage.getSender_name() + " : " + chatMessage.getMsg();

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mNotifyBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.talk_icon_fav_icon))
                        .setSmallIcon(R.drawable.talk_icon_fav_icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(notificationText)
                        .setAutoCancel(true)
                        .setSound(sound)
                        .setContentIntent(pendingIntent)
                        .setChannelId("my_channel_01");
        mNotifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before notify on Android O and later. Creating it again with
            // the same id on later notifications does not add a new channel.
            notificationManager.createNotificationChannel(mChannel);
        }
        // nextNotificationId only grows, so notifications never share an id within one service instance.
        notificationManager.notify(nextNotificationId, mNotifyBuilder.build());
        nextNotificationId++;


    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    /**
     * Method to make api_close_app service calling
     */
    public void api_close_app() {

        //WS Request object
        APIRequest request = new APIRequest("2");
        // The request goes out only when a uid is stored, and its outcome arrives in
        // api_close_appCallback. Any exception here is only printed.
        try {

            String user_id = "";

            if (Preferences.getUserData() != null &&
                    Preferences.getUserData().getUid() != null) {
                user_id = Preferences.getUserData().getUid();
            }

            if (PearlTextUtils.isBlank(user_id)) {
                return;
            }

            request.api_close_app("YOUR_API_KEY", user_id, api_close_appCallback);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, a toast is shown only when the response's success field is non-blank. Both
     * failure paths only log.
     */
    ResponseCallback api_close_appCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object data) {

            if (data instanceof BaseDataResponse) {

                Log.e(TAG, "ResponseSuccessCallBack: " );
                BaseDataResponse response = (BaseDataResponse) data;

                if (!PearlTextUtils.isBlank(response.getSuccess())) {

                    Toast.makeText(AppCloseServices.this, "Api_Close_done", Toast.LENGTH_SHORT).show();

                }
            }
        }

        @Override
        public void ResponseFailCallBack(String errorMessage) {
            Log.e(TAG, "ResponseFailCallBack: " );

        }

        @Override
        public void onResponseFail(String errorMessage) {
            Log.e(TAG, "onResponseFail: "  );

        }
    };

    /**
     * The dialog is created once, with the first context passed, and reused afterwards. Later
     * calls only show it again if it is hidden, and any exception is printed.
     */
    protected void showProgressDialog(Context context) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(context, "", "PLease wait...", false, false);

            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog but keeps the instance, so showProgressDialog can show it again.
     */
    protected void hideDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both listeners are removed first, so the status write below does not reach this service's
     * own call listener.
     */
    private void setOffline() {

        try {

            Log.e(TAG, "setOffline: ");

            if (reference != null && childEventListener != null) {
                reference.removeEventListener(childEventListener);
            }

            if (chatReference != null && chatEventListener != null) {
                chatReference.removeEventListener(chatEventListener);
            }

            if (Preferences.getUserData() != null && Preferences.getUserData().getUid() != null &&
                    !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {

                String uid = Preferences.getUserData().getUid();

                Log.e(TAG, "setOffline: uid >> " + uid);

                DatabaseReference fbRef = FirebaseDatabase.getInstance().getReference("onlineuser");
                // The two writes are queued in order, so the node holds the offline status briefly
                // and is then deleted.
                fbRef.child(uid).setValue(new UserStatus("offline", "", "", "", "", ""));
                fbRef.child(uid).removeValue();
            }

            Log.e(TAG, "setOffline: offline DONE >> ");

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the user offline and stops both listeners before unregistering the lifecycle callback,
     * so no call launch or close request runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "onDestroy: " );

        setOffline();
        TalkAppApplication.getInstance().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
