/*
 * Sets up process-wide services when the app starts, then keeps the signed-in user's presence in
 * the Firebase "onlineuser" node in step with whether any activity is visible. onCreate runs a
 * fixed sequence: it builds the Agora signalling instance, derives a Tink AEAD from a
 * keystore-wrapped keyset, hooks each new activity, clears stale presence, adds WebP decoders to
 * Glide, configures a Twitter client and installs the Agora logout callback. The logout callback
 * needs the Agora instance, so setupAgoraEngine must run first. A static singleton, the Agora
 * instance and a lazily started WorkerThread are shared with the rest of the app through the
 * accessors.
 */
package com.ralnorix.talk;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.ralnorix.talk.Activity.LoginActivity;
import com.ralnorix.talk.Model.ChatMessage;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.agoraTemp.openvcall.model.CurrentUserSettings;
import com.ralnorix.talk.agoraTemp.openvcall.model.WorkerThread;
import com.ralnorix.talk.webp.WebpBytebufferDecoder;
import com.ralnorix.talk.webp.WebpResourceDecoder;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Config;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * Observes ProcessLifecycleOwner as well as being the Application, so the foreground and
 * background handlers at the end of the class fire for the app as a whole rather than per
 * activity.
 */
public class TalkAppApplication extends Application implements LifecycleObserver {

    /**
     * Assigned by both the constructor and onCreate, so getInstance returns this object once the
     * framework has constructed it.
     */
    private static TalkAppApplication singleton;
    private static final String TINK_KEYSET_NAME = "hello_world_keyset";
    private static final String MASTER_KEY_URI = "android-keystore://hello_world_master_key";
    private static final String TAG = "TAG " + TalkAppApplication.class.getSimpleName();
    /**
     * Key of the last chat child checked for a notification, compared case-insensitively in
     * onChildChanged so the same newest message is not announced twice in a row.
     */
    private static String lastNotifiedKey = "";
    /**
     * Created once in onCreate; onCreate throws rather than finishing with this left null.
     */
    public Aead aead;
    /**
     * Set only in onActivityCreated, so it holds the most recently created activity, which need
     * not be the one in the foreground.
     */
    Activity currentActivity;
    public static Twitter twitter;

    public TalkAppApplication() {
        singleton = this;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        singleton = this;

        // Registering here means ON_STOP fires only once every activity has stopped, and ON_START
        // fires when the first one starts.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Must come before addCallback, which calls callbackSet on the instance this creates.
        setupAgoraEngine();

        try {
            // Registration must precede getPrimitive so an AEAD key manager is available. Any
            // failure is rethrown unchecked so the process stops instead of running without
            // encryption.
            Config.register(TinkConfig.TINK_1_0_0);
            KeysetHandle keysetHandle = getOrGenerateNewKeysetHandle();
            aead = keysetHandle.getPrimitive(Aead.class);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException(e);
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


                try {
                    // Applied to every activity created after registration: fixed portrait
                    // orientation, and FLAG_SECURE so window content is kept out of screenshots
                    // and non-secure displays. A failure is only logged, so the presence reset
                    // below still runs.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                    currentActivity = activity;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // onActivityCreated runs before the process-level ON_START, so when MainActivity
                // is the first screen, its presence entry is removed first and then written back
                // as "online" by onAppForegrounded.
                if (activity instanceof MainActivity) {
                    if (Preferences.getUserData() != null && Preferences.getUserData().getUid() != null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {
                        // The "offline" status is written and the node is then removed, which
                        // leaves the user's entry absent rather than marked offline.
                        FirebaseDatabase.getInstance().getReference("onlineuser").child(Preferences.getUserData().getUid()).setValue(new UserStatus("offline", "", "", "", "", ""));
                        FirebaseDatabase.getInstance().getReference("onlineuser").child(Preferences.getUserData().getUid()).removeValue();
                    }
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
                // Destruction is only logged; currentActivity is not cleared here.
                Log.e(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
            }
        });

        // Clears any presence entry left from an earlier process. It is skipped when no user with
        // a non-blank uid is stored.
        if (Preferences.getUserData() != null && Preferences.getUserData().getUid() != null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {
            FirebaseDatabase.getInstance().getReference("onlineuser").child(Preferences.getUserData().getUid()).setValue(new UserStatus("offline", "", "", "", "", ""));
            FirebaseDatabase.getInstance().getReference("onlineuser").child(Preferences.getUserData().getUid()).removeValue();
        }
        try {
            WebpResourceDecoder decoder = new WebpResourceDecoder(this);
            WebpBytebufferDecoder byteBufferDecoder = new WebpBytebufferDecoder(this);

            // prepend places the WebP decoders ahead of Glide's built-in decoders for stream and
            // byte-buffer sources that decode to Drawable. If this fails, the error is logged and
            // Glide keeps its defaults.
            Glide.get(this).getRegistry()
                    .prepend(InputStream.class, Drawable.class, decoder)
                    .prepend(ByteBuffer.class, Drawable.class, byteBufferDecoder);

        } catch (Exception e) {
            e.printStackTrace();
        }

        setSharingUtil();
        addCallback();
    }

    /**
     * Incremented after each notify, so each chat notification gets a fresh id and does not
     * replace an earlier one. Numbering starts again at 0 in each new process.
     */
    private int nextNotificationId = 0;

    private void addCallback() {
        // Replaces the signalling callback on the shared Agora instance. Only onLogout acts; the
        // other handlers are empty.
        getInstance().getmAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onLoginSuccess(int uid, int fd) {

            }

            @Override
            public void onError(String name, int ecode, String desc) {

            }

            @Override
            public void onLogout(int ecode) {
                super.onLogout(ecode);
                Log.e(TAG, "addCallback:: onLogout: ecode >>>> " + ecode);
                // these logout codes send the user back to the login screen
                if (ecode == 103 || ecode == 101) {
                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK. Together with CLEAR_TASK it discards the existing
                    // task, so Back cannot return to signed-in screens.
                    Intent intent = new Intent(getAppContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // The worker thread and stored preferences are torn down before the login
                    // screen starts, so it opens with no session state left.
                    deInitWorkerThread();
                    Preferences.removePref();
                    startActivity(intent);
                }
            }

            @Override
            public void onLoginFailed(int i) {

            }

        });
    }

    private void setSharingUtil() {
        // Only the consumer key and secret are set here; no access token is attached to this
        // client.
        twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(Utils.twitter_consumer_key, Utils.twitter_secret_key);
    }

    /**
     * Returns null only before any instance has been constructed.
     */
    public static TalkAppApplication getInstance() {
        return singleton;
    }

    /**
     * Reuses the AES256_GCM keyset kept in the "com.ralnorix.talk" shared preferences, wrapped
     * by the Android Keystore master key, and generates one only if none is stored. Changing the
     * keyset name, preference file or master key URI yields a new keyset, and data encrypted
     * earlier can no longer be decrypted.
     */
    private KeysetHandle getOrGenerateNewKeysetHandle() throws IOException, GeneralSecurityException {
        return new AndroidKeysetManager.Builder()
                .withSharedPref(getApplicationContext(), TINK_KEYSET_NAME, "com.ralnorix.talk")
                .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
                .withMasterKeyUri(MASTER_KEY_URI)
                .build()
                .getKeysetHandle();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        // Falls back to a newly constructed instance when the framework has not yet created one.
        if (singleton == null)
            singleton = new TalkAppApplication();
        return singleton;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate uses them.
        MultiDex.install(this);
    }

    private WorkerThread mWorkerThread;

    /**
     * Creating, starting and waiting for the thread all happen under the instance lock. Because
     * getWorkerThread is also synchronized, callers never receive a thread that has not yet
     * finished waitForReady. A repeated call while a thread exists does nothing.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    /**
     * exit and join sit in separate try blocks, so a failure in exit still leads to a join. The
     * field is nulled in every case, and the next initWorkerThread then builds a new thread.
     */
    public synchronized void deInitWorkerThread() {

        try {
            if (mWorkerThread != null)
                mWorkerThread.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mWorkerThread != null)
                mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mWorkerThread = null;
    }

    private AgoraAPIOnlySignal m_agoraAPI;

    /**
     * Never null after onCreate, because setupAgoraEngine throws instead of leaving the field
     * unset.
     */
    public AgoraAPIOnlySignal getmAgoraAPI() {
        return m_agoraAPI;
    }

    private void setupAgoraEngine() {
        // The app id comes from a string resource. Any exception while creating the instance is
        // logged and then made fatal, with the stack trace text in the message.
        String appId = getString(R.string.agora_app_id);
        try {
            m_agoraAPI = AgoraAPIOnlySignal.getInstance(this, appId);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * A single settings object created at class load and shared through static access.
     */
    public static final CurrentUserSettings mVideoSettings = new CurrentUserSettings();


    private void firebaseChatNotification() {
        // Listens on the whole "Chat" node. Only onChildChanged acts; it walks every message child
        // of the conversation that changed.
        FirebaseDatabase.getInstance().getReference("Chat").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                Log.e(TAG, "onChildAdded: " + dataSnapshot.getValue());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                int size = (int) dataSnapshot.getChildrenCount();
                int index = 0;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    index++;
                    // getValue returns null when the child cannot be mapped, and instanceof is
                    // false for null, so such children are skipped entirely.
                    if (child.getValue(ChatMessage.class) instanceof ChatMessage) {
                        ChatMessage chatMessage = child.getValue(ChatMessage.class);

                        ConstantValue.total_unread_msg = 0;

                        // A message counts only when is_read, trimmed and non-empty, equals "1"
                        // ignoring case.
                        if (chatMessage != null && chatMessage.getis_read() != null && !TextUtils.isEmpty(chatMessage.getis_read().trim()) && chatMessage.getis_read().equalsIgnoreCase("1")) {
                            ConstantValue.total_unread_msg++;

                            // The badge views are static fields on MainActivity and are null until
                            // that screen has set them, hence the guard.
                            if (MainActivity.rl_msg_count != null && MainActivity.tv_msg_count != null) {
                                try {
                                    if (ConstantValue.total_unread_msg > 0) {
                                        MainActivity.rl_msg_count.setVisibility(View.VISIBLE);
                                        MainActivity.tv_msg_count.setText("" + ConstantValue.total_unread_msg);
                                    } else {
                                        MainActivity.rl_msg_count.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // notification section
                        if (size == index) {
                            // size == index holds only for the last child the snapshot yields, so
                            // at most one notification is considered per change event.
                            Log.e(TAG, "firebaseChatNotification:: onChildChanged: " + child.getValue().toString());

                            // Returning here ends the callback, which is the same as stopping the
                            // loop because this is already the last child.
                            if (child.getKey().equalsIgnoreCase(lastNotifiedKey)) {
                                return;
                            }
                            lastNotifiedKey = child.getKey();
                            // A notification is sent only when the message is addressed to the
                            // stored user and was not sent by that user.
                            if (chatMessage != null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim()) && !chatMessage.getSender_id().equalsIgnoreCase(Preferences.getUserData().getUid()) && chatMessage.getReceiver_id().equalsIgnoreCase(Preferences.getUserData().getUid())) {
                                sendNotification(chatMessage, null);
                            }
                        }
                    }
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
        });

    }

    private void sendNotification(ChatMessage chatMessage, UserData userData) {
        // ACTION_MAIN with the launcher category, plus CLEAR_TOP and SINGLE_TOP, lets a tap reuse
        // a running MainActivity and deliver the "notification" extra to it instead of stacking a
        // new copy.
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.putExtra("notification", "notification");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means all chat notifications share one
        // PendingIntent, and each new one updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationChannel notificationChannel = null;
        // Channels exist only from API 26. Creating a channel again with the same id leaves its
        // user-changed settings as they are.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("my_channel_01", "channel", NotificationManager.IMPORTANCE_HIGH);
        }

        // For example, sender name "Sam" and message "hi" give the text "Sam : hi".
        String msgBody = chatMessage.getSender_name() + " : " + chatMessage.getMsg();

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.talk_icon_fav_icon))
                        .setSmallIcon(R.drawable.talk_icon_fav_icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(msgBody)
                        .setAutoCancel(true)
                        .setSound(uri)
                        .setContentIntent(pendingIntent)
                        .setChannelId("my_channel_01");
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Posting with the current counter and then incrementing gives ids 0, 1, 2 and so on
        // within one process.
        mNotificationManager.notify(nextNotificationId, mBuilder.build());
        nextNotificationId++;

    }

    private Query onlineUserQuery;
    private DatabaseReference onlineUserReferense;

    private void setOnlineUseReference() {
        onlineUserReferense = FirebaseDatabase.getInstance().getReference("onlineuser");
        // Matches only "onlineuser" entries whose status child equals "online". Entries removed on
        // background drop out of the query.
        onlineUserQuery = onlineUserReferense.orderByChild("status").equalTo("online");

        // Every handler only logs the event; no state is changed.
        onlineUserQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                Log.e(TAG, "onlineuser:: onChildAdded: " + dataSnapshot.getKey());
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                Log.e(TAG, "onlineuser:: onChildChanged: " + dataSnapshot.getKey());
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                Log.e(TAG, "onlineuser:: onChildRemoved: ");

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                Log.e(TAG, "onlineuser:: onChildMoved: ");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "onlineuser:: onCancelled: ");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.e(TAG, "App in background:: ");
        if (Preferences.getUserData() != null && Preferences.getUserData().getUid() != null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {
            Log.e(TAG, "App in background:: uid >> " + Preferences.getUserData().getUid());
            FirebaseDatabase.getInstance().getReference("onlineuser").child(Preferences.getUserData().getUid()).setValue(new UserStatus("offline", "", "", "", "", ""));
            FirebaseDatabase.getInstance().getReference("onlineuser").child(Preferences.getUserData().getUid()).removeValue();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Log.e(TAG, "App in foreground:: ");
        if (Preferences.getUserData() != null && Preferences.getUserData().getUid() != null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {
            Log.e(TAG, "App in foreground:: uid >> " + Preferences.getUserData().getUid());
            FirebaseDatabase.getInstance().getReference("onlineuser").child(Preferences.getUserData().getUid()).setValue(new UserStatus("online", "", "", "", "", ""));
        }
    }


}
