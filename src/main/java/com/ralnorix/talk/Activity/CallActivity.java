/*
 * Incoming-call screen: it reads the caller's id, name, picture and call type from the intent
 * extras, plays the ringtone and shows the caller. The user's own node under "onlineuser" in
 * Firebase Realtime Database gets a UserStatus of "reject" when they end the call and "accept"
 * when they answer. Answering leaves the current Agora channel and opens the video or audio chat
 * screen with the caller id, but male users whose wallet is below the call's cost are sent to the
 * wallet screen instead. A listener on the caller's node closes the screen when the caller's
 * call_status becomes "reject"; onDestroy removes that listener.
 */
package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.R;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.SoundManager;
import com.ralnorix.talk.View.CircleImageView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.agora.rtc.RtcEngine;

public class CallActivity extends AppCompatActivity {
    private final String TAG = "TAG " + CallActivity.class.getSimpleName();
    private CircleImageView ivCallerPic;
    private TextView tvCallerName;
    private TextView tvCallType;
    private ImageView ivEndCall;
    private ImageView ivReceiveCall;
    /**
     * Kept for Glide, which needs the activity as its context.
     */
    private CallActivity activity;
    SoundManager soundManager;
    String caller_id = "";
    String caller_name = "";
    String caller_pic = "";
    DatabaseReference UserReference;
    /** Removed when the screen is destroyed, so a closed screen no longer acts on the caller's status. */
    ChildEventListener callerListener;
    String UserId = "";
    String call_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            caller_id = extras.getString("caller_id");
            caller_name = extras.getString("caller_name");
            caller_pic = extras.getString("caller_pic");
            call_type = extras.getString("call_type");
        }

        /*Preference Manager*/
        UserId = Preferences.getUserData().getUid();

        // Each user's status lives in a child of "onlineuser" named by their id.
        UserReference = FirebaseDatabase.getInstance().getReference("onlineuser");

        ivCallerPic = findViewById(R.id.iv_caller_pic);
        tvCallType = findViewById(R.id.tv_callType);
        tvCallerName = findViewById(R.id.tv_CallerName);
        ivEndCall = findViewById(R.id.iv_end_call);
        ivReceiveCall = findViewById(R.id.iv_receive_call);

        tvCallerName.setText(caller_name);
        tvCallType.setText("Incoming call...");
        soundManager = SoundManager.getInstance(this);
        // The ringtone plays from creation until one of the exit paths below, onPause or onDestroy
        // stops it.
        soundManager.playSound("ring_tone");
        Log.e(TAG, "MediaPlayer:: onCreate: START");
        try {
            // The picture URL is ConstantValue.DATAURL followed by the caller_pic extra; the
            // default profile image shows while loading and on error.
            Glide.with(activity)
                    .load(ConstantValue.DATAURL + caller_pic)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_image_min)
                            .error(R.drawable.profile_image_min)).into(ivCallerPic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundManager.stopSound();
                Log.e(TAG, "MediaPlayer:: ivEndCall: STOP");
                // setValue replaces the user's whole node, so every field besides "online" and
                // "reject" is reset to an empty string.
                UserReference.child(UserId).setValue(new UserStatus("online", "reject", "", "", "", ""));
                finish();
            }
        });

        ivReceiveCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int account_amount = 0;
                int req_amount = 0;
                // The wallet value is stored as text; a non-numeric value makes parseInt throw
                // NumberFormatException, which nothing here catches.
                account_amount = Integer.parseInt(Preferences.getUserData().getWallet());
                // A video call costs 30 and an audio call costs 5; any other type leaves the cost
                // at 0, so any balance passes.
                if (call_type.equalsIgnoreCase("video")) {
                    req_amount = 30;
                } else if (call_type.equalsIgnoreCase("audio")) {
                    req_amount = 5;
                }

                // Male users must have enough wallet balance to accept the call
                if (Preferences.getUserData().getGender().equalsIgnoreCase("m")) {
                    // Example: a balance of 20 for a video call gives 20 < 30, so the call is
                    // rejected and the wallet screen opens; a balance of 30 is accepted.
                    if (account_amount < req_amount) {
                        soundManager.stopSound();
                        Log.e(TAG, "MediaPlayer:: ivEndCall: STOP");
                        UserReference.child(UserId).setValue(new UserStatus("online", "reject", "", "", "", ""));
                        startActivity(new Intent(CallActivity.this, WalletActivity.class));
                        finish();
                    } else {
                        // "accept" is written before the sound stops and the engine is prepared,
                        // so the status changes even if the engine steps below fail.
                        UserReference.child(UserId).setValue(new UserStatus("online", "accept", "", "", "", ""));
                        soundManager.stopSound();
                        Log.e(TAG, "MediaPlayer:: ivReceiveCall: STOP");
                        try {
                            TalkAppApplication application = (TalkAppApplication) getApplication();
                            // Leaves any channel the shared engine is still in and enables audio;
                            // errors are caught so that the chat screen still opens.
                            RtcEngine rtcEngine = application.getWorkerThread().getRtcEngine();
                            rtcEngine.leaveChannel();
                            rtcEngine.enableAudio();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (call_type.equalsIgnoreCase("video")) {
                            startActivity(new Intent(CallActivity.this, VideoChatActivity.class)
                                    .putExtra("from", "chat")
                                    .putExtra("caller_id", caller_id));
                            finish();
                        } else if (call_type.equalsIgnoreCase("audio")) {
                            // Only the audio path destroys the RtcEngine before opening its
                            // screen; the video path keeps the engine.
                            RtcEngine.destroy();
                            startActivity(new Intent(CallActivity.this, AudioChatActivity.class)
                                    .putExtra("from", "chat")
                                    .putExtra("caller_id", caller_id));
                            finish();
                        }
                    }
                } else {
                    UserReference.child(UserId).setValue(new UserStatus("online", "accept", "", "", "", ""));
                    soundManager.stopSound();
                    Log.e(TAG, "MediaPlayer:: ivReceiveCall: STOP");
                    try {
                        TalkAppApplication application = (TalkAppApplication) getApplication();
                        RtcEngine rtcEngine = application.getWorkerThread().getRtcEngine();
                        rtcEngine.leaveChannel();
                        rtcEngine.enableAudio();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If call_type is neither "video" nor "audio", "accept" is still written but
                    // this screen stays open.
                    if (call_type.equalsIgnoreCase("video")) {
                        startActivity(new Intent(CallActivity.this, VideoChatActivity.class)
                                .putExtra("from", "chat")
                                .putExtra("caller_id", caller_id));
                        finish();
                    } else if (call_type.equalsIgnoreCase("audio")) {
                        RtcEngine.destroy();
                        startActivity(new Intent(CallActivity.this, AudioChatActivity.class)
                                .putExtra("from", "chat")
                                .putExtra("caller_id", caller_id));
                        finish();
                    }
                }
            }
        });

        // Points at the same "onlineuser" reference that was set earlier in onCreate.
        UserReference = FirebaseDatabase.getInstance().getReference("onlineuser");

        // Close the screen when the caller cancels the call
        callerListener = UserReference.child(caller_id).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                try {
                    Log.e(TAG, "onChildChanged: " + snapshot.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String key = snapshot.getKey();
                // Each field is read as a String, and only call_status equal to "reject" (any
                // letter case) closes the screen; other fields are logged and ignored.
                String value = snapshot.getValue(String.class);
                if (key.equalsIgnoreCase("call_status") && (value.equalsIgnoreCase("reject"))) {
                    soundManager.stopSound();

                    finish();
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        //DO Nothing
    }

    @Override
    protected void onPause() {
        // Stops the ringtone whenever the screen leaves the foreground, not only when it closes.
        super.onPause();
        try {
            Log.e(TAG, "onPause: ");
            soundManager.stopSound();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the sound once more in case the screen is destroyed without passing through a stopping
     * path, and stops watching the caller's status.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        // Removes the listener from the same caller_id child it was attached to in onCreate.
        UserReference.child(caller_id).removeEventListener(callerListener);
        try {
            soundManager.stopSound();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
