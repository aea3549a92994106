/*
 * Shows another user's profile, opened with their id, picture, name and cost as intent extras, and
 * lets this user place audio or video calls to them, open a chat with them, or handle the call
 * overlay. Call signalling runs through Firebase children of "onlineuser" keyed by user id:
 * outgoing calls write UserStatus values to the receiver's node and this user's node, and two
 * child listeners react to the "call_status", "call_type", "caller_id" and "status" children. Both
 * listeners write the shared CallStaus and CallType fields. The static ConstantValue.player_start
 * flag keeps the ring tone from starting twice. Per-minute rates come from an API call, are cached
 * in Preferences, and set the coin checks applied before an outgoing call.
 */
package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.CoinPerMinutesResponse;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.SoundManager;
import com.ralnorix.talk.View.CircleImageView;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.agora.rtc.RtcEngine;

public class CallFromRankActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "TAG " + CallFromRankActivity.class.getSimpleName();

    private CircleImageView ivCallerPic;
    /**
     * Filled from the intent extras in initViews; cost stays "0" when no extras arrive and is
     * shown unchanged in txtUserCoin.
     */
    String UserId = "", ReceiverId = "", ReceiverPic = "", Uname = "", cost = "0";
    /**
     * Points at "onlineuser"; each child under it is one user's status node, keyed by user id.
     */
    DatabaseReference UserReference;
    /** Removed when the screen is destroyed, so a closed screen no longer acts on calls. */
    ChildEventListener userListener, receiverListener;
    /**
     * Used as the Glide context inside the listener callbacks, where "this" would be the anonymous
     * listener.
     */
    private CallFromRankActivity activity;
    private ImageView btnVideoCall, btnAudioCall, btn_message;
    private TextView videoCallCharges, audioCallCharges;
    /**
     * CallStaus and CallType are overwritten by whichever listener fires last, so they hold the
     * most recent value from either node.
     */
    String CallStaus, CallType, receiverStatus;
    /**
     * Set only from the receiver node's "caller_id" child; while it differs from UserId, accept
     * and reject on the receiver node are ignored.
     */
    String Caller_id = "";
    LinearLayout LL_Callbtn;
    private RelativeLayout RlCallLay;
    ImageView ivEndCallBtn, ivReceiveCallBtn;
    TextView tvCallerName, txtUserName, txtUserCoin, txtUserId, tvCallType;
    /**
     * Coin thresholds for outgoing calls; they stay at 30 and 5 until the rate API succeeds, even
     * when Preferences holds other cached rates.
     */
    int videocoin = 30, audiocoin = 5;
    private LinearLayout ll_top;
    SoundManager soundManager;
    /**
     * Set from the receiver's "status" child; stays false until the receiver listener reports a
     * status, so call buttons only show "is busy" before then.
     */
    boolean isUserOnline = false;
    boolean isInFront = false; // resumed; only the screen in front opens the call screen on an answer


    /**
     * Order matters: initViews writes to views found by findViews, and initListeners needs the
     * UserId, ReceiverId and UserReference that initViews sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_from_rank_new);
        Log.e(TAG, "onCreate: ");
        activity = this;

        findViews();

        initViews();

        initListeners();

    }

    private void findViews() {
        btn_message = findViewById(R.id.btn_message);
        btnVideoCall = findViewById(R.id.btn_video_call);
        audioCallCharges = findViewById(R.id.audio_call_charges);
        btnAudioCall = findViewById(R.id.btn_audio_call);
        videoCallCharges = findViewById(R.id.video_call_charges);
        RlCallLay = findViewById(R.id.Ll_call_lay);
        LL_Callbtn = findViewById(R.id.ll_call_btn);
        tvCallerName = findViewById(R.id.tv_CallerName);
        txtUserCoin = findViewById(R.id.txtUserCoin);
        txtUserName = findViewById(R.id.txtUserName);
        txtUserId = findViewById(R.id.txtUserId);
        ivCallerPic = findViewById(R.id.iv_caller_pic);
        ivEndCallBtn = findViewById(R.id.iv_end_call);
        ivReceiveCallBtn = findViewById(R.id.iv_receive_call);
        tvCallType = findViewById(R.id.tv_callType);
        ll_top = findViewById(R.id.ll_top);
    }

    private void initViews() {

        soundManager = SoundManager.getInstance(CallFromRankActivity.this);
        Log.e(TAG, "MediaPlayer:: initViews: create");

        // Clears the global ring flag so an outgoing status on this screen can start the ring tone
        // even if an earlier screen left it set.
        ConstantValue.player_start = false;

        // Shows the cached rates at once; CallApiDeductCoinPerMinute replaces them when its
        // response arrives.
        videoCallCharges.setText(Preferences.getString("video_call_deduction", "30") + "/min");
        audioCallCharges.setText(Preferences.getString("audio_Call_deduction", "5") + "/min");

        CallApiDeductCoinPerMinute();

        UserId = Preferences.getUserData().getUid();

        // Bundle.getString returns null for an absent key, so a missing extra replaces the ""
        // default with null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ReceiverId = bundle.getString("receiver_id");
            ReceiverPic = bundle.getString("profile_pic");
            Uname = bundle.getString("uname");
            // A null cost is turned into "0" later in initListeners.
            try {
                cost = bundle.getString("cost");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        UserReference = FirebaseDatabase.getInstance().getReference("onlineuser");

        // Marks this user online with empty call fields, so no call state left from earlier counts
        // once the listeners attach.
        UserReference.child(UserId).setValue(new UserStatus("online", "", "", "", "", ""));

    }

    private void initListeners() {

        btnVideoCall.setOnClickListener(this);
        btn_message.setOnClickListener(this);
        btnAudioCall.setOnClickListener(this);
        ivEndCallBtn.setOnClickListener(this);
        ivReceiveCallBtn.setOnClickListener(this);
        ll_top.setOnClickListener(this);

        txtUserId.setText("ID: " + ReceiverId);
        txtUserName.setText("" + Uname);

        // Prevents "null" from showing as the coin count when the "cost" extra is absent.
        if (cost == null) {
            cost = "0";
        }
        txtUserCoin.setText("" + cost);

        // onChildAdded is empty, so the values present when the listener attaches are ignored;
        // only later changes to this user's node drive the overlay.
        userListener = UserReference.child(UserId).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {


            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                Log.e(TAG, "onChildChanged: UserId >> " + UserId);
                Log.e(TAG, "onChildChanged: getValue >> " + snapshot.getValue());

                // Each snapshot is one child of the node; only "call_status" and "call_type" are
                // acted on here.
                if (snapshot.getKey().equalsIgnoreCase("call_status")) {
                    CallStaus = snapshot.getValue(String.class);

                    if (!PearlTextUtils.isBlank(CallStaus)) {

                        // Skips view and image work once the screen is finishing.
                        if (isFinishing()) {
                            return;
                        }

                        try {
                            if (ReceiverPic != null && !TextUtils.isEmpty(ReceiverPic.trim())) {
                                if (ReceiverPic.contains("https://")) {
                                    Glide.with(activity).load(ReceiverPic).into(ivCallerPic);
                                } else {
                                    Glide.with(activity).load(ConstantValue.DATAURL + ReceiverPic).into(ivCallerPic);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tvCallerName.setText(Uname);


                        // An "incoming" status falls through with no effect here; only outgoing,
                        // reject and accept change the screen.
                        if (!CallStaus.equalsIgnoreCase("incoming")) {

                            if (CallStaus.equalsIgnoreCase("outgoing")) {

                                RlCallLay.setVisibility(View.VISIBLE);
                                ivReceiveCallBtn.setVisibility(View.GONE);
                                tvCallType.setText("Outgoing Call...");

                                Log.e(TAG, "MediaPlayer:: onChildChanged: outgoing >>>>>>>>>>>> " + ConstantValue.player_start);

                                // The flag check keeps a repeated "outgoing" change from
                                // restarting the ring tone.
                                if (!ConstantValue.player_start) {
                                    StartMedia();
                                }


                            } else if (CallStaus.equalsIgnoreCase("reject")) {

                                // On reject: hide the overlay, stop the ring, clear the flag and
                                // write a plain online status back to this user's node.
                                RlCallLay.setVisibility(View.GONE);

                                soundManager.stopSound();

                                ConstantValue.player_start = false;

                                UserReference.child(UserId).setValue(new UserStatus("online", "", "", "", "", ""));


                            } else if (CallStaus.equalsIgnoreCase("accept")) {

                                // On accept: stop the ring and clear the flag, then leave any
                                // Agora channel and re-enable audio before the call screen joins
                                // its own channel.
                                soundManager.stopSound();

                                Log.e(TAG, "MediaPlayer:: UserId:: onChildChanged: accept :: STOP");

                                ConstantValue.player_start = false;

                                try {
                                    TalkAppApplication application = (TalkAppApplication) getApplication();
                                    RtcEngine mRtcEngine = application.getWorkerThread().getRtcEngine();
                                    mRtcEngine.leaveChannel();
                                    mRtcEngine.enableAudio();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only the resumed screen opens the call screen, passing
                                // ReceiverId as caller_id. A CallType other than video or audio
                                // opens nothing.
                                if (isInFront && CallType.equalsIgnoreCase("video")) {
                                    startActivity(new Intent(CallFromRankActivity.this, VideoChatActivity.class).putExtra("from", "chat").putExtra("caller_id", ReceiverId));

                                } else if (isInFront && CallType.equalsIgnoreCase("audio")) {
                                    startActivity(new Intent(CallFromRankActivity.this, AudioChatActivity.class).putExtra("from", "chat").putExtra("caller_id", ReceiverId));
                                }

                                RlCallLay.setVisibility(View.GONE);

                            }
                        }

                    } else {
                        // A blank or null status hides the call overlay.
                        RlCallLay.setVisibility(View.GONE);
                    }
                    return;
                } else if (snapshot.getKey().equalsIgnoreCase("call_type")) {
                    CallType = snapshot.getValue(String.class);
                    return;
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

        // Watches the receiver's node: online status and the answer to a call placed by this user

        receiverListener = UserReference.child(ReceiverId).addChildEventListener(new ChildEventListener() {
            // Unlike the other listener, this one uses the initial children, so isUserOnline
            // reflects the receiver's status as soon as the listener attaches.
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                if (snapshot.getKey().equalsIgnoreCase("call_status")) {
                    CallStaus = snapshot.getValue(String.class);
                }


                if (snapshot.getKey().equalsIgnoreCase("status")) {
                    receiverStatus = snapshot.getValue(String.class);

                    if (receiverStatus != null && receiverStatus.equalsIgnoreCase("online")) {
                        isUserOnline = true;
                    } else {
                        isUserOnline = false;
                    }
                }
            }


            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                if (snapshot.getKey().equalsIgnoreCase("call_status")) {
                    CallStaus = snapshot.getValue(String.class);

                    if (!PearlTextUtils.isBlank(CallStaus)) {

                        // Reacts only when the receiver node names this user as caller. Caller_id
                        // must have come from an earlier change event, since each event carries
                        // one child.
                        if (Caller_id.equalsIgnoreCase(UserId)) {

                            if (CallStaus.equalsIgnoreCase("accept")) {

                                soundManager.stopSound();

                                Log.e(TAG, "MediaPlayer:: ReceiverId:: onChildChanged: accept :: STOP");

                                ConstantValue.player_start = false;

                                // Here this user placed the call, so UserId goes as caller_id. The
                                // video branch also re-enables audio after leaving the channel;
                                // the audio branch only leaves it.
                                if (isInFront && CallType.equalsIgnoreCase("video")) {

                                    try {
                                        TalkAppApplication application = (TalkAppApplication) getApplication();
                                        RtcEngine mRtcEngine = application.getWorkerThread().getRtcEngine();
                                        mRtcEngine.leaveChannel();
                                        mRtcEngine.enableAudio();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    startActivity(new Intent(CallFromRankActivity.this, VideoChatActivity.class).putExtra("from", "chat").putExtra("caller_id", UserId));

                                } else if (isInFront && CallType.equalsIgnoreCase("audio")) {
                                    TalkAppApplication application = (TalkAppApplication) getApplication();
                                    RtcEngine mRtcEngine = application.getWorkerThread().getRtcEngine();
                                    mRtcEngine.leaveChannel();
                                    startActivity(new Intent(CallFromRankActivity.this, AudioChatActivity.class).putExtra("from", "chat").putExtra("caller_id", UserId));

                                    showToastMsg("accept");

                                }


                            } else if (CallStaus.equalsIgnoreCase("Reject")) {

                                // Resets this user's node to online and brings back the call
                                // buttons that were hidden when the call was placed.
                                UserReference.child(UserId).setValue(new UserStatus("online", "", "", "", "", ""));
                                RlCallLay.setVisibility(View.GONE);
                                LL_Callbtn.setVisibility(View.VISIBLE);

                                soundManager.stopSound();

                                Log.e(TAG, "MediaPlayer:: ReceiverId:: onChildChanged: Reject :: STOP");

                                ConstantValue.player_start = false;


                            }

                        }
                    }

                }

                // Kept for the caller check on later "call_status" changes.
                if (snapshot.getKey().equalsIgnoreCase("caller_id")) {
                    Caller_id = snapshot.getValue(String.class);
                }


                if (snapshot.getKey().equalsIgnoreCase("call_type")) {
                    CallType = snapshot.getValue(String.class);
                    return;
                }


                if (snapshot.getKey().equalsIgnoreCase("status")) {
                    receiverStatus = snapshot.getValue(String.class);

                    if (receiverStatus != null && receiverStatus.equalsIgnoreCase("online")) {
                        isUserOnline = true;
                    } else {
                        isUserOnline = false;
                    }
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

    /**
     * Sets the shared flag before playing, so an outgoing change arriving during playback does not
     * start a second ring.
     */
    public void StartMedia() {

        Log.e(TAG, "MediaPlayer:: StartMedia: player_start >> " + ConstantValue.player_start);

        ConstantValue.player_start = true;

        soundManager.playSound("ring_tone");

        Log.e(TAG, "MediaPlayer:: StartMedia: START >>>> ");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_receive_call:
                // The wallet is stored as a string and parsed on every click.
                int coins = Integer.parseInt(Preferences.getUserData().getWallet());
                int needCoins = 0;
                // Answering uses fixed thresholds of 30 and 5, not the fetched videocoin and
                // audiocoin; an unknown call type needs 0 coins.
                if (CallType.equalsIgnoreCase("video")) {
                    needCoins = 30;
                } else if (CallType.equalsIgnoreCase("audio")) {
                    needCoins = 5;
                }

                // Only users whose gender is "m" are checked against the threshold; any other user
                // always accepts.
                if (Preferences.getUserData().getGender().equalsIgnoreCase("m")) {
                    if (coins >= needCoins) {
                        // Writing "accept" to this user's node fires this screen's own listener,
                        // which opens the call screen.
                        UserReference.child(UserId).setValue(new UserStatus("online", "accept", "", "", "", ""));
                    } else {
                        // Too few coins: the receiver's node is reset, this node is set to reject,
                        // and the user is sent to WalletActivity.
                        UserReference.child(ReceiverId).setValue(new UserStatus("online", "", "", "", "", ""));
                        UserReference.child(UserId).setValue(new UserStatus("online", "reject", "", "", "", ""));

                        startActivity(new Intent(CallFromRankActivity.this, WalletActivity.class));
                        finish();
                    }

                } else {
                    UserReference.child(UserId).setValue(new UserStatus("online", "accept", "", "", "", ""));
                }

                break;
            case R.id.iv_end_call:
                Log.e(TAG, "onClick: iv_end_call:: UserStatus Active >>>>>>>>>> " + UserId + " :: " + ReceiverId);
                // Writes reject to this node and closes the screen; onDestroy then removes both
                // listeners.
                UserReference.child(UserId).setValue(new UserStatus("online", "reject", "", "", "", ""));
                finish();
                break;
            case R.id.btn_audio_call:
                String uname = Preferences.getUserData().getName();
                String profilePic = Preferences.getUserData().getProfile_pic();

                int wallet = Integer.parseInt(Preferences.getUserData().getWallet());

                // A blank profile picture is sent as the placeholder "no".
                if (PearlTextUtils.isBlank(profilePic)) {
                    profilePic = "no";
                }

                // The call is placed only when the receiver's last known status is "online"; any
                // other status shows "<name> is busy".
                if (isUserOnline) {
                    if (Preferences.getUserData().getGender().equalsIgnoreCase("m")) {
                        // Example: wallet 4 with audiocoin 5 shows "Required 5 coin"; wallet 5
                        // places the call.
                        if (wallet >= audiocoin) {

                            LL_Callbtn.setVisibility(View.GONE);
                            RlCallLay.setVisibility(View.VISIBLE);

                            // The receiver's node is written first, carrying this user's id, name
                            // and picture; writing "outgoing" to this node then fires the own
                            // listener, which shows the overlay and starts the ring.
                            UserReference.child(ReceiverId).setValue(new UserStatus("busy", "incoming", "audio", UserId, uname, profilePic));
                            UserReference.child(UserId).setValue(new UserStatus("busy", "outgoing", "audio", " ", " ", " "));
                            showToastMsg(UserId);

                        } else {

                            showToastMsg("Required " + audiocoin + " coin");

                        }

                    } else {

                        // For users whose gender is not "m", the only check is a non-negative
                        // wallet.
                        if (wallet >= 0) {

                            LL_Callbtn.setVisibility(View.GONE);
                            RlCallLay.setVisibility(View.VISIBLE);

                            UserReference.child(ReceiverId).setValue(new UserStatus("busy", "incoming", "audio", UserId, uname, profilePic));
                            UserReference.child(UserId).setValue(new UserStatus("busy", "outgoing", "audio", " ", " ", " "));
                            showToastMsg(UserId);

                        } else {

                            showToastMsg("Required 0 coin");

                        }

                    }
                } else {
                    showToastMsg(Uname + " is busy");
                }

                break;

            case R.id.btn_video_call:
                Log.e(TAG, "onClick: btn_video_call:: UserId >> " + UserId);
                Log.e(TAG, "onClick: btn_video_call:: ReceiverId >> " + ReceiverId);

                String callerName = Preferences.getUserData().getName();
                String callerPic = Preferences.getUserData().getProfile_pic();

                int callerWallet = Integer.parseInt(Preferences.getUserData().getWallet());

                if (PearlTextUtils.isBlank(callerPic)) {
                    callerPic = "no";
                }

                if (isUserOnline) {

                    if (Preferences.getUserData().getGender().equalsIgnoreCase("m")) {
                        // Example: after the API sets videocoin to 40, a wallet of 35 shows
                        // "Required 40 coin" and no status is written.
                        if (callerWallet >= videocoin) {

                            LL_Callbtn.setVisibility(View.GONE);
                            RlCallLay.setVisibility(View.VISIBLE);

                            UserReference.child(ReceiverId).setValue(new UserStatus("busy", "incoming", "video", UserId, callerName, callerPic));
                            UserReference.child(UserId).setValue(new UserStatus("busy", "outgoing", "video", " ", " ", " "));
                            showToastMsg(UserId);

                        } else {

                            showToastMsg("Required " + videocoin + " coin");

                        }

                    } else {

                        if (callerWallet >= 0) {

                            LL_Callbtn.setVisibility(View.GONE);
                            RlCallLay.setVisibility(View.VISIBLE);

                            UserReference.child(ReceiverId).setValue(new UserStatus("busy", "incoming", "video", UserId, callerName, callerPic));
                            UserReference.child(UserId).setValue(new UserStatus("busy", "outgoing", "video", " ", " ", " "));
                            showToastMsg(UserId);

                        } else {

                            showToastMsg("Required 0 coin");

                        }

                    }
                } else {
                    showToastMsg(Uname + " is busy");
                }

                break;

            case R.id.btn_message:

                // Leaves any Agora channel before opening the chat, which gets the receiver's id,
                // picture and name as extras.
                TalkAppApplication application = (TalkAppApplication) getApplication();
                RtcEngine mRtcEngine = application.getWorkerThread().getRtcEngine();
                mRtcEngine.leaveChannel();

                startActivity(new Intent(CallFromRankActivity.this, ChatActivity.class).putExtra("from", "rank_page").
                        putExtra("receiver_id", ReceiverId).putExtra("profile_pic", ReceiverPic).putExtra("uname", Uname));

                break;

            case R.id.ll_top:
                // Tapping the top bar goes through onBackPressed, so it also writes reject and
                // stops the ring.
                onBackPressed();
                break;
        }
    }

    /**
     * Fetches the per-minute rates asynchronously. The views and fields are updated only if the
     * response is a CoinPerMinutesResponse with a non-blank success value.
     */
    public void CallApiDeductCoinPerMinute() {

        new APIRequest("2").api_deduct_coin_per_minute(ConstantValue.api_deduct_coin_per_minute_Token, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object responseObject) {

                if (responseObject instanceof CoinPerMinutesResponse) {

                    CoinPerMinutesResponse response = (CoinPerMinutesResponse) responseObject;

                    if (!PearlTextUtils.isBlank(response.getSuccess())) {

                        // Caches the rates for onResume and the next screen, then updates labels
                        // and the coin thresholds. For example, "40" makes videocoin 40.
                        Preferences.setString("video_call_deduction", response.getVideo_coin_per_minute());
                        Preferences.setString("audio_Call_deduction", response.getAudio_coin_per_minute());
                        audioCallCharges.setText(response.getAudio_coin_per_minute() + "/min");
                        videoCallCharges.setText(response.getVideo_coin_per_minute() + "/min");
                        audiocoin = Integer.parseInt(response.getAudio_coin_per_minute());
                        videocoin = Integer.parseInt(response.getVideo_coin_per_minute());

                    }
                }
            }

            // Failures are ignored, so the cached labels and the current thresholds stay in use.
            @Override
            public void ResponseFailCallBack(String msg) {


            }

            @Override
            public void onResponseFail(String msg) {

            }
        });
    }

    public void showToastMsg(String msg) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null.
        Toast.makeText(CallFromRankActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        // Reloads the labels from Preferences, which a finished rate request may have updated
        // while the screen was in the background.
        videoCallCharges.setText(Preferences.getString("video_call_deduction", "30") + "/min");
        audioCallCharges.setText(Preferences.getString("audio_Call_deduction", "5") + "/min");
    }


    @Override
    public void onBackPressed() {
        // The try keeps a failed write or sound stop from blocking finish.
        try {
            Log.e(TAG, "onBackPressed: UserStatus Active >>>>>>>>>> " + UserId + " :: " + ReceiverId);
            UserReference.child(UserId).setValue(new UserStatus("online", "reject", "", "", "", ""));
            soundManager.stopSound();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ring whenever the screen leaves the front, e.g. when the call screen opens;
        // from then on accept changes no longer open another call screen.
        isInFront = false;
        try {
            Log.e("stop", "stop");
            soundManager.stopSound();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes each listener from the same child path it was registered on.
        UserReference.child(UserId).removeEventListener(userListener);
        UserReference.child(ReceiverId).removeEventListener(receiverListener);
    }
}
