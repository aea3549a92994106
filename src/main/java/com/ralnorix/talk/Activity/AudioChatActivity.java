/*
 * Runs a one-to-one audio call screen: it joins a voice channel named after the user, asks the
 * server for a partner, then moves both sides into a shared channel and bills or credits coins
 * each minute. onCreate sets up views and the RTC engine, and the coin-rate response switches the
 * pager to page 1. Page 1 starts ConnectCall, and a successful match rejoins a channel built from
 * both ids. When the partner's uid shows up in onUserJoined, Api_JoinAudioCall stores Call_id, and
 * call_user_details then picks the billing rule that the handler runnables apply. Fields such as
 * joiner, Channel_name, Call_id, wallet_coin, ChargePerMinutes, started and is_CallChargesapply
 * are shared by all of these asynchronous callbacks. In "chat" mode the pager is hidden, and the
 * screen closes when the partner leaves instead of searching again.
 */
package com.ralnorix.talk.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnorix.talk.Adapter.SearchigAdapter;
import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Response.CoinPerMinutesResponse;
import com.ralnorix.talk.Response.ConnectCallResponse;
import com.ralnorix.talk.Response.EndCallRespose;
import com.ralnorix.talk.Response.JoinCallRespose;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.animation.RippleBackground;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;

public class AudioChatActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The log tag is built from the class's simple name, and LOG_TAG below reuses the same value.
     */
    String TAG = "TAG "+AudioChatActivity.class.getSimpleName();
    private final String LOG_TAG = TAG;
    /**
     * Request code passed with the RECORD_AUDIO request; onRequestPermissionsResult has a case
     * only for this code, so the camera request made with code 3 gets no handling there.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Set to this at the start of onCreate, before initViews, because engine setup and the RTC
     * callbacks use it as the Context for toasts.
     */
    private AudioChatActivity activity;

    ImageView IV_EndCallBtn,IV_FollowBtn,IV_Close,IV_CLOSE_SEARCH,IV_UserProfile,IV_Speaker;
    TextView  UserName;
    TextView   TV_CallType,TV_UseName,TV_Likes,TV_CallDuration;
    RelativeLayout RL_userdetails,RL_option,Rl_loading;
    ViewPager SearchingPager;
    AlertDialog noOnlineUserDialog;
    Timer CallTimer;
    DatabaseReference UserReference;
    private RippleBackground ripp_bg;
    /**
     * userId and Gender come from the stored profile, and RegionCode comes from preferences,
     * falling back to "g" when blank; all three are sent with each connect request.
     */
    String userId="",Gender="",RegionCode="";
    String OppsiteGender="";
    /**
     * The partner-gender filter sent to the connect API; initViews replaces it with the
     * "PreferedGender" preference, or "b" when that is blank.
     */
    String join_call_type="b";
    /**
     * Server id of the current call, filled when the join API succeeds; api_end_call sends nothing
     * while it is blank.
     */
    String Call_id="";
    /**
     * Name of the RTC channel currently in use: the own userId while searching, caller_id in chat
     * mode, "a_b" of both sorted ids once matched, and joiner after the partner leaves.
     */
    String Channel_name  ;
    /**
     * joiner holds the partner id, from the connect response or from a joined uid; last_joiner
     * keeps only joiner values of exactly six characters.
     */
    String joiner="",last_joiner="";
    String oppesite_user_pic = "";
    /**
     * True while a search is running; start() sets it, and runnable clears it after 10 s. A
     * "warning" connect response retries only while it is still true.
     */
    private boolean started = false;
    /**
     * handler runs the 10-second search timeout, and call_deduction_handler runs the per-minute
     * billing runnable.
     */
    private Handler handler = new Handler();
    private Handler call_deduction_handler = new Handler();
    boolean is_return = false;
    /**
     * Set true when the partner's uid joins the channel, and false again when that user goes
     * offline.
     */
    boolean userjoined = false;
    /**
     * Coins charged per minute, parsed from the rate response; it stays 0 until that response
     * arrives, so all balance comparisons treat the call as free before then.
     */
    int ChargePerMinutes=0;
    String from= "";
    String caller_id="";
    private Handler startCallHandler = new Handler();
    LinearLayout ll_Timer_lay,ll_lay_call_option;
    private AdView mAdView;

    private final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();

    private Chronometer chronometer;
    /**
     * Whether the chronometer is running; startStopChronometer flips it on each call, so calls to
     * it must alternate start and stop.
     */
    private boolean isStart;

    private RtcEngine mRtcEngine;

    /**
     * RTC engine callbacks arrive off the main thread, so each handler wraps view and state work
     * in runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(final String channel, int uid, int elapsed) {
            Log.e(TAG, "onJoinChannelSuccess:: Channel: >> "+channel +" && "+"uid : "+uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,channel+"\n"+uid,Toast.LENGTH_SHORT).show();
                    Toast.makeText(activity,"onJoinChannelSuccess",Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            userjoined = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "run: onUserOffline uid >>>>>>>>>> "+uid);
                    if(mRtcEngine != null){
                        mRtcEngine.leaveChannel();
                    }
                    // Done before api_end_call because the end-call success handler later removes
                    // the Firebase child named by Channel_name at the moment its response arrives.
                    Channel_name = joiner;
                    stop();
                    stop_one_minutes();
                    api_end_call();
                    api_update_audio_live_details(userId);
                    if(from.equalsIgnoreCase("chat")){
                        onEndCallClicked();
                    }else {
                        if(mRtcEngine != null){
                            mAdView.setVisibility(View.GONE);
                            ll_Timer_lay.setVisibility(View.GONE);
                            // Moving from page 0 to page 1 fires onPageSelected, which rejoins the
                            // own channel and starts a new search.
                            SearchingPager.setCurrentItem(1,false);
                            // The chronometer was started when the partner joined, so this toggle
                            // stops it.
                            startStopChronometer();
                        }
                    }
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserVoiceMuted(uid, muted);
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {

            Log.e(TAG, "onUserJoined: uid >>>>>> "+uid);

            if(noOnlineUserDialog != null){
                noOnlineUserDialog.dismiss();
                noOnlineUserDialog = null;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,""+uid,Toast.LENGTH_SHORT).show();

                    // Uids of seven or more digits are skipped entirely. For example, uid 123456
                    // becomes joiner "123456" and last_joiner, while uid 1234567 changes nothing.
                    if(String.valueOf(uid).length() >=7){

                    }else {
                        joiner = String.valueOf(uid);
                        if(!TextUtils.isEmpty(joiner.trim())){
                            if(joiner.length()== 6) {
                                last_joiner = joiner;
                            }
                        }

                        Log.e(TAG, "onUserJoined runOnUiThread: joiner >> "+joiner);
                        Log.e(TAG, "onUserJoined runOnUiThread: last_joiner >> "+last_joiner);

                        // Marks this user's entry under the Firebase "onlineuser" node as "busy"
                        // while in a call.
                        UserReference.child(userId).setValue(new UserStatus("busy","","", " ", " "," "));
                        if(Utils.isNetworkAvailable(activity,false,false)){

                            if(!TextUtils.isEmpty(joiner.trim())) {

                                // Switches to the call page and reveals the partner details,
                                // options, ad and timer that were hidden during the search.
                                SearchingPager.setCurrentItem(0,false);
                                RL_userdetails.setVisibility(View.VISIBLE);
                                TV_CallType.setVisibility(View.VISIBLE);
                                RL_option.setVisibility(View.VISIBLE);
                                ll_lay_call_option.setVisibility(View.VISIBLE);
                                Rl_loading.setVisibility(View.GONE);
                                mAdView.setVisibility(View.VISIBLE);
                                ll_Timer_lay.setVisibility(View.VISIBLE);
                                // Cancels the search timeout so the search state no longer expires
                                // on its own.
                                stop();
                                userjoined = true;
                                // isStart is false after a search, so this starts the chronometer
                                // from 00:00.
                                startStopChronometer();
                                // Registers the call with the server. Its success handler stores
                                // Call_id and starts the partner lookup that sets up billing.
                                Api_JoinAudioCall();

                            }
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //----------------Slide animation-----------------------------------------------------------
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

        // Tints the status bar and keeps the screen awake for the whole call.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //---------------------------------------------------------------
        setContentView(R.layout.activity_voice_chat_view);
        activity = this;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        loadBannerAds();
        findViews();
        initViews();
        initListeners();
    }
    /**
     * Binds the banner view and loads an ad request that registers two test devices; the listener
     * only logs ad events.
     */
    private void loadBannerAds() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("3E8F0B9C03140526969C2125D53705C5")
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG, "onAdLoaded: " );
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "onAdFailedToLoad: " );
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "onAdClosed: " );
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(TAG, "onAdOpened: " );
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e(TAG, "onAdClicked: " );
            }
        });
    }

    /**
     * Looks up every view this screen uses; initViews and initListeners dereference these fields,
     * so this must run first.
     */
    private void findViews() {
        TV_CallType = findViewById(R.id.tv_callType);
        TV_UseName = findViewById(R.id.user_name);
        TV_Likes = findViewById(R.id.tv_likes);
        IV_EndCallBtn = findViewById(R.id.iv_endcall);
        IV_Speaker = findViewById(R.id.iv_speaker);
        IV_FollowBtn = findViewById(R.id.iv_follow);
        IV_UserProfile = findViewById(R.id.pro_pic);
        RL_userdetails = findViewById(R.id.rl_user_details);
        RL_option = findViewById(R.id.rl_options);
        ll_lay_call_option = findViewById(R.id.rl_lay_call_option);
        chronometer = findViewById(R.id.chronometer);
        ll_Timer_lay = findViewById(R.id.ll_timer_lay);
        Rl_loading = findViewById(R.id.Rl_loading);
        IV_CLOSE_SEARCH = findViewById(R.id.search_close_btn);
        SearchingPager = findViewById(R.id.searching_pager);
        IV_Close = findViewById(R.id.iv_close);
        ripp_bg = findViewById(R.id.ripp_bg);
    }

    /**
     * Reads the profile and the launch extras, picks the first channel, joins it, wires the pager,
     * and requests the coin rate that starts the first search.
     */
    private void initViews() {
        mAdView.setVisibility(View.GONE);
        ll_Timer_lay.setVisibility(View.GONE);
        Gender = Preferences.getUserData().getGender();
        userId = Preferences.getUserData().getUid();
        RegionCode = Preferences.getString("region_code");
        if(PearlTextUtils.isBlank(RegionCode)){
            RegionCode = "g";
        }
        UserReference = FirebaseDatabase.getInstance().getReference("onlineuser");
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Both extras must be present; otherwise from stays "" and the screen runs in search
            // mode.
            if (extras.containsKey("from") && extras.containsKey("caller_id")) {
                from = extras.getString("from");
                caller_id = extras.getString("caller_id");
            }
        }
        // Chat mode joins the caller's channel directly; search mode waits in a channel named
        // after the own uid.
        if(from.equalsIgnoreCase("chat")){
            Channel_name = caller_id;
        }else {
            Channel_name = userId;
        }
        Log.e(TAG, "onCreate: Channel_name >> "+Channel_name);
        // Page 0 is used as the in-call view and page 1 as the searching view, going by how the
        // listener below reacts to each.
        SearchingPager.setAdapter(new SearchigAdapter());

        // Starting state: the loader and ripple are visible, and call controls stay hidden until a
        // partner joins.
        RL_userdetails.setVisibility(View.INVISIBLE);
        Rl_loading.setVisibility(View.VISIBLE);
        TV_CallType.setVisibility(View.INVISIBLE);
        RL_option.setVisibility(View.INVISIBLE);
        ll_lay_call_option.setVisibility(View.INVISIBLE);
        ripp_bg.startRippleAnimation();
        CallTimer = new Timer();
        // The balance is parsed from the stored wallet string, and Integer.parseInt throws if it
        // is not an integer.
        wallet_coin = Integer.parseInt(Preferences.getUserData().getWallet());
        // Channel_name is already set above; userId must be numeric because it is parsed as the
        // RTC uid.
        initAgoraEngineAndJoinChannel();

        SearchingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            float  tempPositionOffset = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging from page 0, a growing offset (say 0.2 then 0.5) means moving
                // toward page 1, so the controls are hidden; a shrinking offset shows them again.
                if(position == 0) {
                    if (tempPositionOffset < positionOffset) {
                        Log.e(TAG, "scrolling left ... invisible");
                        RL_userdetails.setVisibility(View.INVISIBLE);
                        TV_CallType.setVisibility(View.INVISIBLE);
                        RL_option.setVisibility(View.INVISIBLE);
                        ll_lay_call_option.setVisibility(View.INVISIBLE);
                    } else {
                        Log.e(TAG, "scrolling right ... visible");
                        RL_userdetails.setVisibility(View.VISIBLE);
                        TV_CallType.setVisibility(View.VISIBLE);
                        RL_option.setVisibility(View.VISIBLE);
                        ll_lay_call_option.setVisibility(View.VISIBLE);
                    }
                    tempPositionOffset = positionOffset;
                    Log.e(TAG, "position "
                            + position
                            + ";  positionOffset "
                            + positionOffset
                            + ";  positionOffsetPixels "
                            + positionOffsetPixels
                            + ";");
                }
            }
            @Override
            public void onPageSelected(int position) {

                // Entering the search page leaves any call channel, rejoins the own channel,
                // closes any server-side call, and then starts a new search if the user may.
                if(position == 1){
                    Rl_loading.setVisibility(View.VISIBLE);
                    mRtcEngine.leaveChannel();
                    Channel_name = userId;
                    // Uses a null token, empty optional info and the numeric userId as uid.
                    mRtcEngine.joinChannel(null, Channel_name, "", Integer.parseInt(userId));
                    if(Utils.isNetworkAvailable(activity,false,false)){
                        Log.e(TAG, "onPageSelected: " );
                        api_end_call();
                        api_update_audio_live_details(userId);
                    }
                    if(Utils.isNetworkAvailable(activity,true,false)){
                        // Search eligibility: a man whose filter is not "w" searches without a
                        // balance check, others need wallet_coin above ChargePerMinutes, and women
                        // search whatever the balance. For example, Gender "m", filter "w", wallet
                        // 10 and rate 5 searches; with wallet 5 it does not.
                        if(Gender.equalsIgnoreCase("m")&& !Preferences.getString("PreferedGender").equalsIgnoreCase("w")){
                            // start() arms the 10-second timeout and sets started before the
                            // request, so "warning" responses will retry.
                            start();
                            ConnectCall();
                        }else if(wallet_coin > ChargePerMinutes){
                            start();
                            ConnectCall();
                        }
                        if(Gender.equalsIgnoreCase("f")){
                            start();
                            ConnectCall();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Set here before the rate response can switch to page 1 and trigger the first
        // ConnectCall.
        join_call_type = Preferences.getString("PreferedGender");
        if(PearlTextUtils.isBlank(join_call_type)){
            join_call_type = "b";
        }
        // Both modes fetch the rate; chat mode also hides the pager, so the search page is never
        // selected.
        if(Utils.isNetworkAvailable(this,false,false)){
            if(!from.equalsIgnoreCase("chat")){
                CallApiDeductCoinPerMinute(ConstantValue.api_deduct_coin_per_minute_Token);
            }else {
                CallApiDeductCoinPerMinute(ConstantValue.api_deduct_coin_per_minute_Token);
                SearchingPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The end, close and follow buttons go through onClick; the search close button has its own
     * handler.
     */
    private void initListeners() {
        IV_EndCallBtn.setOnClickListener(this);
        IV_Close.setOnClickListener(this);
        IV_FollowBtn.setOnClickListener(this);

        // Leaving the search disables the button so it cannot be pressed twice, leaves and stops
        // the channel, asks the server to delete the user, and after 1 s returns to MainActivity
        // with the top cleared.
        IV_CLOSE_SEARCH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                IV_CLOSE_SEARCH.setEnabled(false);
                mRtcEngine.leaveChannel();
                mRtcEngine.stopPreview();
                deleteUser(userId);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        Intent intent = new Intent(AudioChatActivity.this,MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ((TalkAppApplication)getApplication()).deInitWorkerThread();
                        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
                        finish();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Starting resets the base to the current elapsed time, so the display always counts from
     * 00:00.
     */
    public void startStopChronometer() {
        if (isStart) {
            chronometer.stop();
            isStart = false;
        } else {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            isStart = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                leave_call_dialog();
                break;
            case R.id.iv_endcall:
                // The server is told about the end only when the network is available, but the
                // screen always leaves the call.
                if(Utils.isNetworkAvailable(this,false,false)) {
                    api_end_call();
                    api_update_audio_live_details(userId);
                }
                onEndCallClicked();
                break;
            case R.id.iv_follow:
                CallFolloweUser();
                break;
        }
    }

    /**
     * Asks for confirmation; YES does the same as the end-call button, and NO only closes the
     * dialog.
     */
    private void leave_call_dialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("Will you leave ?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(Utils.isNetworkAvailable(activity,false,false)){
                    api_end_call();
                    api_update_audio_live_details(userId);
                }
                alertDialog.dismiss();
                onEndCallClicked();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Handles the coin-rate response. On success it stores the rate and, outside chat mode,
     * switches to page 1, which fires onPageSelected and begins searching.
     */
    ResponseCallback DeductCoinPerMinuteCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object mResult) {
            if (mResult instanceof CoinPerMinutesResponse) {
                CoinPerMinutesResponse mData = (CoinPerMinutesResponse) mResult;
                // The fields are checked in order success, error, warning, and only the first
                // non-blank one is acted on.
                if (!PearlTextUtils.isBlank(mData.getSuccess())) {
                    // parseInt throws if the rate is not a plain integer.
                    ChargePerMinutes = Integer.parseInt(mData.getAudio_coin_per_minute());
                    if(from.equalsIgnoreCase("chat")){
                    }else{
                        mAdView.setVisibility(View.GONE);
                        ll_Timer_lay.setVisibility(View.GONE);
                        SearchingPager.setCurrentItem(1);
                    }
                }else if (!PearlTextUtils.isBlank(mData.getError())) {
                    showToastMsg(mData.getError());
                }else if (!PearlTextUtils.isBlank(mData.getWarning())) {
                    showToastMsg(mData.getWarning());
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
        }

        @Override
        public void onResponseFail(String mMsg) {
            showToastMsg(mMsg);
        }
    };

    /**
     * Sends the rate request with the constant token; the result goes to
     * DeductCoinPerMinuteCallback.
     */
    public void CallApiDeductCoinPerMinute(String token){
        new APIRequest("2").api_deduct_coin_per_minute(ConstantValue.api_deduct_coin_per_minute_Token,DeductCoinPerMinuteCallback);
    }

    /**
     * Handles the match request. Success means a partner id was assigned, a warning means no
     * partner yet, and a failure retries at once.
     */
    ResponseCallback ConnectCallresponseCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object mResult) {
            try {
                if (mResult instanceof ConnectCallResponse) {
                    ConnectCallResponse connectCallResponse = (ConnectCallResponse) mResult;
                    Log.e(TAG, "ResponseSuccessCallBack: ConnectCallresponseCallback >>> " + new Gson().toJson(connectCallResponse));
                    if (!PearlTextUtils.isBlank(connectCallResponse.getSuccess())) {
                        showLongToast(connectCallResponse.getSuccess());
                        // The partner id from the server; it becomes half of the shared channel
                        // name below.
                        joiner = connectCallResponse.getJoiner_id();

                        showToastMsg(joiner);
                        showToastMsg("connect_call");
                        // Goes to the call page, but the partner controls stay hidden until
                        // onUserJoined sees the partner's uid in the new channel.
                        SearchingPager.setCurrentItem(0);
                        RL_userdetails.setVisibility(View.INVISIBLE);
                        TV_CallType.setVisibility(View.INVISIBLE);
                        RL_option.setVisibility(View.INVISIBLE);
                        ll_lay_call_option.setVisibility(View.INVISIBLE);
                        stop();
                        String caller_name = connectCallResponse.getJoiner_name();
                        // Keeps only the first word of the name, so "Ana Lee" shows as "Ana".
                        caller_name = caller_name.split(" ")[0];
                        TV_UseName.setText(caller_name);

                        if (!PearlTextUtils.isBlank(connectCallResponse.getJoiner_no_of_likes())
                                && (!connectCallResponse.getJoiner_no_of_likes().equalsIgnoreCase("0"))) {
                            TV_Likes.setText(connectCallResponse.getJoiner_no_of_likes());
                        } else {
                            TV_Likes.setText("0");
                        }

                        // "1" hides the follow button and "0" shows it; any other value leaves it
                        // as it was.
                        if (connectCallResponse.getIs_following().equalsIgnoreCase("1")) {
                            IV_FollowBtn.setVisibility(View.GONE);
                        } else if (connectCallResponse.getIs_following().equalsIgnoreCase("0")) {
                            IV_FollowBtn.setVisibility(View.VISIBLE);
                        }

                        OppsiteGender = connectCallResponse.getJoiner_gender();

                        call_is_following();

                        // After 1 s the code leaves the waiting channel and joins the pair channel
                        // that both users compute the same way.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The engine may already be null here if onDestroy ran during the
                                // delay.
                                if(mRtcEngine == null) {
                                    return;
                                }
                                Rl_loading.setVisibility(View.GONE);
                                mRtcEngine.leaveChannel();
                                // Sorting makes the name independent of who asked: userId "105"
                                // and joiner "200" both give "105_200". The sort compares strings,
                                // so "9" and "10" give "10_9".
                                String[] arr = {joiner, userId};
                                // sort array
                                Arrays.sort(arr);

                                // join the sorted ids with '_'
                                StringBuilder stringBuilder = new StringBuilder();

                                for (String anArr : arr) {
                                    stringBuilder.append(anArr + "_");
                                }
                                // Drops the trailing underscore left by the loop.
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                                Channel_name = stringBuilder.toString();
                                Log.e(TAG, "run: joiner >> " + joiner);
                                Log.e(TAG, "CallConnect: Channel_name: " + Channel_name + " --> userId = " + userId);
                                joinChannel(Channel_name, Integer.parseInt(userId));
                                SearchingPager.setCurrentItem(0);
                                // Clears the search flag so later "warning" responses stop
                                // retrying.
                                started = false;
                                api_insert_livecall_details();

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                    }
                                }, 4000);
                            }
                        }, 1000);

                    } else if (!PearlTextUtils.isBlank(connectCallResponse.getWarning())) {

                        // No partner yet: while the search is still active and the activity is
                        // alive, the request is sent again at once. This repeats until a match
                        // comes back or the 10-second timeout clears started.
                        if(started){

                            if(Utils.isNetworkAvailable(AudioChatActivity.this,false,false)){
                                Log.e(TAG, "ResponseSuccessCallBack: APi Still Calling");
                                if(!isFinishing()){
                                    ConnectCall();
                                }
                            }

                        }else {

                            // The search has timed out, so the timeout and any billing runs are
                            // cleared.
                            stop();
                            stop_one_minutes();

                            if (!isFinishing()) {
                            }
                        }
                    } else if (!PearlTextUtils.isBlank(connectCallResponse.getError())) {
                        showToastMsg(connectCallResponse.getError());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Both failure paths call ConnectCall again without checking started or network.
        @Override
        public void ResponseFailCallBack(String message) {
            ConnectCall();

            showToastMsg(message+"AAAAAAAAAAAAAAAAAAAAAA");
        }

        @Override
        public void onResponseFail(String mMsg) {
            ConnectCall();

            showToastMsg(mMsg+"BBBBBBBBBBBBBBBBBBBBBBB");
        }
    };

    /**
     * Re-creates the engine and rejoins the channel only when both permissions are already granted
     * and the engine is gone, then posts the match request with uid, gender, filter and region
     * unless the activity is finishing.
     */
    public void ConnectCall() {
        Log.e(TAG, "ConnectCall: >>>> ");
        // && short-circuits, so the camera permission is checked or requested only after audio is
        // already granted.
        if(checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO) &&
                checkSelfPermission(Manifest.permission.CAMERA, 3)) {

            if(mRtcEngine == null) {
                Log.e(TAG, "ConnectCall: initAgoraEngineAndJoinChannel >>>> ");
                initAgoraEngineAndJoinChannel();
            }

        }
        if (!isFinishing()) {
            Log.e(TAG, "ConnectCall: userId >> "+userId);
            Log.e(TAG, "ConnectCall: join_call_type >> "+join_call_type);
            Log.e(TAG, "ConnectCall: RegionCode >> "+RegionCode);
            new APIRequest("2")
                    .api_connect_audio_call(ConstantValue.api_connect_audio_call_token,
                        userId,Gender,join_call_type,RegionCode,ConnectCallresponseCallback);
        }
    }

    /**
     * On success it stores Call_id, then records live-call details, loads the partner profile, and
     * refreshes the follow state.
     */
    ResponseCallback responseCallbackJoinAudioCall = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {
            if (result instanceof JoinCallRespose) {
                JoinCallRespose joinCallResponse = (JoinCallRespose) result;
                Log.e(TAG, "Api_JoinAudioCall:: responseCallbackJoinaudioCall : "+result.toString());
                Log.e(TAG, "Api_JoinAudioCall:: responseCallbackJoinaudioCall : "+joinCallResponse.getSuccess() );
                if (!PearlTextUtils.isBlank(joinCallResponse.getSuccess())) {
                    Call_id =  joinCallResponse.getAudio_call_id();
                    Log.e(TAG, "Api_JoinAudioCall:: responseCallbackJoinaudioCall: Call_id >>> "+Call_id);
                    api_insert_livecall_details();
                    call_user_details();
                    call_is_following();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                        }
                    }, 4000);

                } else if (!PearlTextUtils.isBlank(joinCallResponse.getError())) {
                    showToastMsg(joinCallResponse.getError());
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
        }

        @Override
        public void onResponseFail(String mMsg) {
            showToastMsg(mMsg);
        }
    };

    /**
     * Sends the own uid, the device IPv4 address (getIPAddress(true)) and the partner id to
     * register the call.
     */
    public void Api_JoinAudioCall(){

        String ipv4 = ConstantValue.getIPAddress(true);
        Log.e(TAG, "Api_JoinAudioCall: userId >>> "+userId+" ipv4 :: "+ipv4);
        new APIRequest("2")
                .api_join_audio_call(ConstantValue.api_join_audio_call_token,userId,ipv4,joiner,responseCallbackJoinAudioCall);

    }

    /**
     * Handles the live-details insert; success and error messages both go to showToastMsg.
     */
    ResponseCallback insert_livecall_detailsCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {
            if(result instanceof BaseDataResponse){
                BaseDataResponse baseDataResponse = (BaseDataResponse) result;
                Log.e(TAG, "ResponseSuccessCallBack: insert_livecall_detailsCallback >>>> "+result.toString());
                Log.e(TAG, "ResponseSuccessCallBack: insert_livecall_detailsCallback >>>> "+baseDataResponse.getMessage());

                if(!PearlTextUtils.isBlank(baseDataResponse.getSuccess())){
                    showToastMsg(baseDataResponse.getSuccess());
                }else if(!PearlTextUtils.isBlank(baseDataResponse.getError())){
                    showToastMsg(baseDataResponse.getError());
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
        }

        @Override
        public void onResponseFail(String mMsg) {
            showToastMsg(mMsg);
        }
    };

    /**
     * Records live-call details for the own userId; it runs both after the pair channel is joined
     * and after the join API succeeds.
     */
    public void api_insert_livecall_details(){
        Log.e(TAG, "api_insert_livecall_details: >>>>> ");
        new APIRequest("2").api_insert_audio_live_details(ConstantValue.Api_insert_and_update_live_call_details_token,userId,insert_livecall_detailsCallback);
    }

    /**
     * Handles the live-details update sent on every end path, reporting success or error through
     * showToastMsg.
     */
    ResponseCallback api_update_live_detailsCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {
            if(result instanceof BaseDataResponse){
                BaseDataResponse baseDataResponse = (BaseDataResponse) result;
                Log.e(TAG, "ResponseSuccessCallBack: api_update_live_detailsCallback >>> "+result.toString());
                Log.e(TAG, "ResponseSuccessCallBack: api_update_live_detailsCallback >>> "+baseDataResponse.getSuccess());
                if(!PearlTextUtils.isBlank(baseDataResponse.getSuccess())){
                    showToastMsg(baseDataResponse.getSuccess());
                }else if(!PearlTextUtils.isBlank(baseDataResponse.getError())){
                    showToastMsg(baseDataResponse.getError());
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
        }

        @Override
        public void onResponseFail(String mMsg) {
            showToastMsg(mMsg);
        }
    };

    /**
     * Updates live details for the given uid; every caller in this class passes the own userId.
     */
    public void api_update_audio_live_details(String uid_){
        Log.e(TAG, "api_update_audio_live_details: uid_ >>>>>>>>>>>>> "+uid_);
        new APIRequest("2").api_update_audio_live_details(ConstantValue.Api_insert_and_update_live_call_details_token,uid_,api_update_live_detailsCallback);
    }

    /**
     * When the end succeeds, the Firebase child "object"/Channel_name is removed. The try catches
     * the exception that child() throws for a null or invalid path.
     */
    ResponseCallback responseCallbackend_call= new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object Result) {
            if (Result instanceof EndCallRespose) {
                EndCallRespose endCallRespose  = (EndCallRespose) Result;
                Log.e(TAG, "ResponseSuccessCallBack: responseCallbackend_call >>>>>>> "+Result.toString());
                Log.e(TAG, "ResponseSuccessCallBack: responseCallbackend_call >>>>>>> "+endCallRespose.getMessage());
                if (!PearlTextUtils.isBlank(endCallRespose.getSuccess())) {
                    showToastMsg(endCallRespose.getSuccess());
                    try {
                        FirebaseDatabase.getInstance().getReference("object").child(Channel_name).removeValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (!PearlTextUtils.isBlank(endCallRespose.getError())) {
                    showToastMsg(endCallRespose.getError());
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
        }

        @Override
        public void onResponseFail(String mMsg) {
            showToastMsg(mMsg);
        }
    };

    /**
     * Does nothing until a join has set Call_id, so ending a search that never connected sends no
     * request.
     */
    public void api_end_call(){
        Log.e(TAG, "api_end_call: Call_id >>>>>>>>>>>> "+Call_id);
        if(!TextUtils.isEmpty(Call_id.trim())){
            new APIRequest("2").api_end_audio_call(ConstantValue.api_end_audio_call_token,Call_id,responseCallbackend_call);
        }
    }

    /**
     * Runs the same teardown as onUserOffline, for callers that supply the uid directly.
     */
    public void useroffline(final int uid){
        userjoined = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: onUserOffline uid >>>>>>>>>> "+uid);
                if(mRtcEngine != null){
                    mRtcEngine.leaveChannel();
                }
                Channel_name = joiner;
                stop();
                stop_one_minutes();
                api_end_call();
                api_update_audio_live_details(userId);
                if(from.equalsIgnoreCase("chat")){
                    onEndCallClicked();
                }else {
                    if(mRtcEngine != null){
                        mAdView.setVisibility(View.GONE);
                        ll_Timer_lay.setVisibility(View.GONE);
                        SearchingPager.setCurrentItem(1,false);
                        startStopChronometer();
                    }
                }
            }
        });
    }

    /**
     * Waits up to 60 s in 1-second ticks. At the first tick where the balance exceeds the rate, it
     * cancels itself and schedules the next billing minute.
     */
    public void CoinDeductionCountDown() {
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                if (wallet_coin > ChargePerMinutes) {
                    countDownTimer.cancel();
                    one_minutes();

                }
            }

            public void onFinish() {

            }
        };
        countDownTimer.cancel();
        countDownTimer.start();
    }

    CountDownTimer countDownTimer;
    /**
     * wallet_coin is the local copy of the balance that billing changes; is_CallChargesapply is
     * true when this user pays for the call.
     */
    int wallet_coin;
    boolean is_CallChargesapply = false;

    /**
     * Runs 60 s after one_minutes. A paying user with enough balance gets the next minute
     * scheduled and the rate subtracted, and a man's female partner side gets the rate added
     * instead.
     */
    private Runnable call_deduction_runnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run: 1 minutes done");


            if(is_CallChargesapply){
                // With wallet 7 and rate 5, the next minute is queued and the balance drops to 2.
                // That is above 0 but below 5, so the call ends.
                if(wallet_coin >= ChargePerMinutes){
                    one_minutes();
                    wallet_coin = wallet_coin - ChargePerMinutes;
                    Log.e(TAG, "run: wallet_coin >> "+wallet_coin);
                    if(wallet_coin  > 0) {
                        try {
                            if (wallet_coin < 5) {

                                if (Utils.isNetworkAvailable(AudioChatActivity.this, false, false)) {
                                    api_end_call();
                                    api_update_audio_live_details(userId);
                                    onEndCallClicked();
                                }
                                alertDialog.dismiss();
                                onEndCallClicked();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else {
                        wallet_coin = 0;
                    }
                }else {
                    // The balance is below the rate, so pending deductions are cancelled and the
                    // countdown waits for enough coins.
                    CoinDeductionCountDown();
                    call_deduction_handler.removeCallbacks(call_deduction_runnable);
                }

            }else if(Gender.equalsIgnoreCase("f")&& OppsiteGender.equalsIgnoreCase("m")){

                one_minutes();
                wallet_coin = wallet_coin + ChargePerMinutes;
            }
        }
    };

    /**
     * The search timeout clears started so the connect loop stops retrying; start() posts it and
     * stop() removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            started = false;
            Log.e(TAG, "rrunnable");
        }
    };



    /**
     * Fills in the partner's name, likes and photo, then chooses how the call is billed from both
     * genders and the search filter.
     */
    ResponseCallback call_user_detailsCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {

            if (result instanceof UserData) {
                UserData userData  = (UserData) result;
                Log.e(TAG, "ResponseSuccessCallBack: call_user_detailsCallback >> "+result.toString());
                Log.e(TAG, "ResponseSuccessCallBack: call_user_detailsCallback >> ");
                if (!PearlTextUtils.isBlank(userData.getSuccess())) {

                    String caller_name = userData.getName();
                    caller_name = caller_name.split(" ")[0];
                    TV_UseName.setText(caller_name);
                    TV_Likes.setText(userData.getNo_of_followers());

                    if (!PearlTextUtils.isBlank(userData.getNo_of_likes()) && (!userData.getNo_of_likes().equalsIgnoreCase("0"))) {
                        TV_Likes.setText(userData.getNo_of_likes());
                    } else {
                        TV_Likes.setText("0");
                    }

                    // The stored photo path is relative, so APIRequest.URL is prepended; a blank
                    // path clears the cached URL.
                    if (!PearlTextUtils.isBlank(userData.getProfile_pic())) {
                        oppesite_user_pic = APIRequest.URL + userData.getProfile_pic();
                    }else{
                        oppesite_user_pic = "";
                    }

                    if (!PearlTextUtils.isBlank(userData.getProfile_pic())) {
                        // Glide with the application context ties the load to the app lifecycle
                        // rather than this activity; placeholder and error both use the default
                        // avatar.
                        Glide.with(getApplicationContext())
                                .load(APIRequest.URL + userData.getProfile_pic())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.profile_image_min).error(R.drawable.profile_image_min))
                                .into(IV_UserProfile);
                    }else{
                        Glide.with(getApplicationContext())
                                .load(R.drawable.profile_image_min)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.profile_image_min).error(R.drawable.profile_image_min))
                                .into(IV_UserProfile);
                    }

                    OppsiteGender = userData.getGender();

                    try {
                        // A woman talking to a man earns: the rate is added at once and a billing
                        // minute is scheduled without charges.
                        if(userData.getGender().equalsIgnoreCase("m")&& Gender.equalsIgnoreCase("f")){
                            one_minutes();
                            is_CallChargesapply = false;
                             wallet_coin = wallet_coin + ChargePerMinutes;
                        }else if(OppsiteGender.equalsIgnoreCase(Gender)){
                            stop_one_minutes();
                        }else if(join_call_type.equalsIgnoreCase("w") && OppsiteGender.equalsIgnoreCase("f")) {

                            is_CallChargesapply = true;
                            one_minutes();
                            wallet_coin = wallet_coin - ChargePerMinutes;

                            if (wallet_coin >= ChargePerMinutes) {
                             Log.e(TAG, "call_user_detailsCallback:: run: wallet_coin >> "+wallet_coin);
                            }else {
                                CoinDeductionCountDown();
                                call_deduction_handler.removeCallbacks(call_deduction_runnable);
                            }

                            if(wallet_coin <= 0){
                                wallet_coin = 0;
                            }
                        }
                        else {
                            is_CallChargesapply = true;
                            one_minutes();
                            wallet_coin = wallet_coin - ChargePerMinutes;

                            if (wallet_coin >= ChargePerMinutes) {
                            Log.e(TAG, "call_user_detailsCallback: else:: run: wallet_coin >> "+wallet_coin);
                            }else {
                                CoinDeductionCountDown();
                                call_deduction_handler.removeCallbacks(call_deduction_runnable);
                            }
                            if(wallet_coin <= 0){
                                wallet_coin = 0;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (!PearlTextUtils.isBlank(userData.getError())) {
                    showToastMsg(userData.getError());

                }
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);

        }

        @Override
        public void onResponseFail(String mMsg) {
            showToastMsg(mMsg);

        }
    };

    /**
     * Fetches the partner's profile by joiner; the result drives billing in
     * call_user_detailsCallback.
     */
    public void call_user_details(){
        Log.e(TAG, "call_user_details: ");
        new APIRequest("2").api_user_details(ConstantValue.UserDetils_Token,joiner,call_user_detailsCallback);
    }


    /**
     * mProgressDialog is created once and reused; alertDialog keeps the last follow-result dialog,
     * which is also dismissed when billing ends the call.
     */
    ProgressDialog mProgressDialog;
    AlertDialog alertDialog = null;

    /**
     * Creates the non-cancelable loader the first time and reshows it afterwards; exceptions, for
     * example when the window is gone, are swallowed.
     */
    protected void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", "Loading...", false, false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void hideDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the loader, hides the follow button on success or shows it on a warning, and dismisses
     * the result dialog after 2 s.
     */
    ResponseCallback FolloweUserCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object mObj) {
            try {
                hideDialog();
                if (mObj instanceof BaseDataResponse) {
                    BaseDataResponse mData = (BaseDataResponse) mObj;
                    if (!PearlTextUtils.isBlank(mData.getSuccess())) {
                        IV_FollowBtn.setVisibility(View.GONE);
                        alertDialog = ConstantValue.ShowAlertOK(AudioChatActivity.this,mData.getSuccess());
                    }else if(!PearlTextUtils.isBlank(mData.getWarning())){
                        alertDialog = ConstantValue.ShowAlertOK(AudioChatActivity.this,mData.getWarning());
                        IV_FollowBtn.setVisibility(View.VISIBLE);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(alertDialog != null){
                                alertDialog.dismiss();
                            }
                        }
                    }, 2000);

                }
            } catch (Exception e) {
                hideDialog();
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
            hideDialog();
        }

        @Override
        public void onResponseFail(String mMsg) {
            // A failed follow request hides the follow button and clears the loader.
            IV_FollowBtn.setVisibility(View.GONE);

            hideDialog();
        }
    };

    public void showToastMsg(String message) {
    }
    
    /**
     * The loader stays up until FolloweUserCallback hides it on any outcome.
     */
    public void CallFolloweUser() {
        showProgressDialog();
        new APIRequest("2").api_follow_user(ConstantValue.api_follow_user_token, userId, joiner, FolloweUserCallback);
    }

    /**
     * A response of "1" means already following, so the button is hidden; "0" shows it, and a
     * blank response falls through to the error check.
     */
    ResponseCallback isFollowingCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {
            if (result instanceof BaseDataResponse) {
                BaseDataResponse baseDataResponse = (BaseDataResponse) result;

                if (!PearlTextUtils.isBlank(baseDataResponse.getResponse())) {
                    if (baseDataResponse.getResponse().equalsIgnoreCase("1")) {

                        IV_FollowBtn.setVisibility(View.GONE);
                    } else if (baseDataResponse.getResponse().equalsIgnoreCase("0")) {
                        IV_FollowBtn.setVisibility(View.VISIBLE);
                    }
                } else if (!PearlTextUtils.isBlank(baseDataResponse.getError())) {

                    showToastMsg(baseDataResponse.getError());
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String Message) {
            showToastMsg(Message);
        }

        @Override
        public void onResponseFail(String mMsg) {
            showToastMsg(mMsg);
        }
    };

    /**
     * Queries the follow state between userId and joiner; both the connect success and the join
     * success call it.
     */
    private void call_is_following() {
        new APIRequest("2").api_is_following_user(ConstantValue.api_is_following_user_token,userId,joiner,isFollowingCallback);
    }

    /**
     * Asks the server to remove the user; the response is only logged.
     */
    public void deleteUser(String uid){
        Log.e(TAG, "deleteUser: uid >>>>> "+uid);
        new APIRequest("2")
                .api_is_deleteUser(ConstantValue.Delete_token,uid,responseCallbackDeleteUser);
    }

    ResponseCallback responseCallbackDeleteUser = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {
            try {
            Log.e(TAG, "deleteUser:: responseCallbackDeleteUser: "+result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String Message) {
            showToastMsg(Message);
        }

        @Override
        public void onResponseFail(String mMsg) {
            showToastMsg(mMsg);
        }
    };

    /**
     * Leaves the channel before dropping the engine reference, since leaveChannel needs it
     * non-null, then stops billing, the search timeout and CallTimer.
     */
    @Override
    protected void onDestroy() {
        leaveChannel();
        if (mRtcEngine != null) {
            mRtcEngine = null;
        }
        stop_one_minutes();
        stop();
        CallTimer.cancel();
        super.onDestroy();
    }
    /**
     * stop() ends the search state and removes the pending timeout; start() marks the search
     * active and expires it after 10 000 ms.
     */
    public void stop(){
        started = false;
        handler.removeCallbacks(runnable);
    }
    public void start(){
        Log.e(TAG, "start: >>>>>> " );

        started = true;
        handler.postDelayed(runnable, 10000);
    }
    /**
     * removeCallbacks removes every pending post of the billing runnable, however many one_minutes
     * queued.
     */
    private void stop_one_minutes(){
        call_deduction_handler.removeCallbacks(call_deduction_runnable);
    }
    /**
     * Each call queues one more billing run 60 000 ms later, and repeated calls queue separate
     * runs.
     */
    private void one_minutes(){
        call_deduction_handler.postDelayed(call_deduction_runnable, 60000);
    }

    /**
     * Creates a fresh engine and joins Channel_name, which must already be set; userId must parse
     * as an int.
     */
    private void initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine();
        Toast.makeText(activity,""+Channel_name,Toast.LENGTH_SHORT).show();
        joinChannel(Channel_name, Integer.parseInt(userId));
        Log.e(TAG, "initAgoraEngineAndJoinChannel: "+userId);
    }


    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(LOG_TAG, "onRequestPermissionsResult " + Arrays.toString(grantResults) + " " + requestCode);
        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgoraEngineAndJoinChannel();
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from network or engine callbacks.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Has the android:onClick signature. Selecting the icon tints it and mutes all remote audio;
     * deselecting clears the tint and unmutes.
     */
    public void onSwitchSpeakerphoneClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }
        mRtcEngine.muteAllRemoteAudioStreams(view.isSelected());

    }

    /**
     * Toggles the chronometer, leaves and stops the channel, then after 1 s reopens MainActivity
     * with the top cleared, deinits the worker thread and finishes.
     */
    public void onEndCallClicked() {
        startStopChronometer();
        try {
            if (mRtcEngine != null) {
                mRtcEngine.leaveChannel();
                mRtcEngine.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AudioChatActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ((TalkAppApplication)getApplication()).deInitWorkerThread();
                finish();
            }
        }, 1000);

    }

    /**
     * Builds the engine with the app id resource and mRtcEventHandler, turns on web interop,
     * remote audio, audio and the speaker; any failure is rethrown as a RuntimeException, ending
     * the app.
     */
    private void initializeAgoraEngine() {
        try {
            Log.e(TAG, "initializeAgoraEngine: " );
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            mRtcEngine.enableWebSdkInteroperability(true);
            mRtcEngine.muteAllRemoteAudioStreams(false);
            mRtcEngine.enableAudio();
            mRtcEngine.setEnableSpeakerphone(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Joins with a null token and a fixed optional info string, using the given numeric uid.
     */
    private void joinChannel(String channelName, int userId) {
        mRtcEngine.joinChannel(null, channelName, "Extra Optional Data", userId);
    }

    /**
     * Does nothing when the engine was never created or has already been dropped.
     */
    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    private void onRemoteUserLeft(int uid, int reason) {
    }

    private void onRemoteUserVoiceMuted(int uid, boolean muted) {
    }
}
