/*
 * Runs a one-to-one chat screen between the signed-in user and a receiver named in the launch
 * extras. Both ids are turned into one conversation key under the Firebase Realtime Database node
 * Chat. Text, sticker and gift messages are pushed under that key, and a child listener passes
 * each new message to ChatAdapter. Per-user unread counters live in the same node. Call signalling
 * runs through the onlineuser node: the call buttons write UserStatus records for both users, and
 * two child listeners react by ringing, showing the call panel or opening the audio or video call
 * screen. Sticker, gift and blocked-word lists come from static caches in ConstantValue and are
 * fetched only when a cache is empty.
 */
package com.ralnorix.talk.Activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnorix.talk.Adapter.ChatAdapter;
import com.ralnorix.talk.Adapter.StickerAdapter;
import com.ralnorix.talk.Model.ChatMessage;
import com.ralnorix.talk.Model.Gift_item;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.Model.Words;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Response.BlockWords;
import com.ralnorix.talk.Response.SendGiftResponse;
import com.ralnorix.talk.Response.StickerList;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.ItemClickListner;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.SoundManager;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.View.CircleImageView;
import com.ralnorix.talk.View.DynamicViewPager.DynamicPagerAdapter;
import com.ralnorix.talk.View.DynamicViewPager.DynamicViewPager;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rd.PageIndicatorView;

import io.agora.rtc.RtcEngine;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import okhttp3.ResponseBody;

/**
 * Handles every click itself in onClick, which switches on the view id. Each button wired in
 * initViews needs a matching case there, or its taps do nothing.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "TAG " + ChatActivity.class.getSimpleName();

    private RelativeLayout toolbar;
    private RelativeLayout RL_lay_gift;
    private ImageView ivBackBtn;
    private CircleImageView ivProfilePic;
    private TextView tvStatus;
    private TextView tvName;
    private ListView lvChatList;
    private ImageView ivBullet;
    private ImageView ivSendBtn;
    private ImageView ivAudioCallBtn;
    private ImageView ivStickerBtn;
    private ImageView ivVideoCallBtn;
    private ImageView ivGiftBtn;
    private GridView gvSticker;
    private Spinner sp_gift_quntity;
    DynamicViewPager GiftViewPager;
    DynamicPagerAdapter dynamicPagerAdapter;
    /**
     * The gift grid reports positions that index into this list. It must stay the same list that
     * init_GiftGIrd was last given, or a tap picks the wrong gift.
     */
    List<Gift_item> giftItems = new ArrayList<>();
    PageIndicatorView mIndicator;
    private ChatActivity activity;
    private RelativeLayout RL_lay_quntity;
    private TextView TV_gift_quntity;
    private TextView TV_Wallet_coinAmount;

    ChatAdapter chatAdapter;
    /**
     * ChatAdapter is built over this list. Incoming messages reach the screen through
     * chatAdapter.notifyAdapter rather than being added here.
     */
    ArrayList<ChatMessage> chatMessage = new ArrayList<>();

    private FirebaseDatabase firebaseDatabase;
    /**
     * Root reference used for the read-once unread-counter passes under Chat.
     */
    private DatabaseReference databaseRef;
    /**
     * Set by setChatConverstion to Chat/<key_conversation>. Every send path pushes a new child
     * here, so it must be set before any send button can run.
     */
    DatabaseReference Sendreference;
    /** Removed when the screen is destroyed, so a closed screen no longer takes the chat's messages. */
    ChildEventListener chatListener;

    /**
     * UserId comes from saved preferences and ReceiverId from the launch extras. Each names a
     * child under onlineuser and under Chat/<key_conversation>.
     */
    String UserId = "";
    String userName = "";
    String ReceiverId = "";
    String ReceiverPic = "";
    String Uname = "";
    String receiverStatus;
    /**
     * Written by both Firebase listeners, so it holds whichever user's call_status changed last.
     */
    String CallStaus;
    /**
     * Set from call_type changes on either user's record. The accept branches and the receive
     * button read it to choose between video and audio.
     */
    String CallType;
    /**
     * Text form of the spinner choice. It is sent to the gift API and written into the gift
     * message, while gift_qty holds the same choice as a number for cost arithmetic.
     */
    String GiftQuantity = "1";
    String GiftUrl = "";
    /**
     * Taken from caller_id on the receiver's record. The receiver listener acts on call_status
     * only when this equals UserId, that is, when this user placed the call.
     */
    String Caller_id = "";
    String gift_id = "";
    /**
     * Per-unit coin price of the tapped gift, parsed from its gift value. It stays zero until a
     * gift is chosen, so the quantity check passes trivially before then.
     */
    int gift_amount = 0;
    int gift_qty = 1;

    DatabaseReference UserReference;
    /** Removed when the screen is destroyed, so a closed screen no longer acts on calls. */
    ChildEventListener userListener, receiverListener;
    /**
     * True only while the receiver's status reads online, ignoring case. Both call buttons refuse
     * to dial and report the receiver as busy otherwise.
     */
    boolean isUserOnline = false;
    boolean in_call = false;
    boolean isInFront = false; // resumed; only the screen in front opens the call screen on an answer

    EditText etMessagebox;
    private TextView tvGiftSend;

    /**
     * Coin balance read from preferences at start and lowered locally after each successful gift.
     * Audio dialing and gift checks use this value, while video dialing and answering reread
     * preferences.
     */
    int wallet;
    LinearLayout RlCallLay;
    private TextView tvCallType;
    private TextView tvCallerName;
    CircleImageView CivCallerPic;
    private ImageView ivEndCallBtn;
    private ImageView ivReceiveCallBtn;
    /**
     * Plays and stops the ring tone. ConstantValue.player_start records whether the tone is
     * running, so an outgoing update does not start it twice.
     */
    SoundManager soundManager;

    /**
     * The input filter drops any typed or pasted chunk that is a substring of this run of digits.
     */
    private String blockCharacterSet = "123456789";
    /**
     * Replaced by the cached or fetched list. Sticker taps index into its items.
     */
    StickerList stickerList = new StickerList();
    private ProgressDialog dialog;
    private boolean isFollowing = false;
    /**
     * Set before a follow request starts, so later sends from the rank page skip a new check while
     * one is pending or after it finished.
     */
    private boolean isFollowingApiCall = false;
    /**
     * Launch source read from the extras. Only the value rank_page makes a send trigger the follow
     * check.
     */
    private String from = "";
    /**
     * Sorted pair of both ids joined by an underscore. It names the conversation node under Chat
     * for sends, reads and unread counters.
     */
    private String key_conversation = "";
    /**
     * Words that clear the message box when typed. Filled from the shared cache or from
     * CallBlockWordsList.
     */
    private ArrayList<Words> BlockWordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: findViews binds the widgets that initViews and initListeners then
        // configure.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activity = this;
        findViews();
        initViews();
        initListeners();
    }

    private void findViews(){
        toolbar = findViewById(R.id.toolbar);
        RL_lay_gift = findViewById(R.id.RL_lay_gift);
        ivBackBtn = findViewById(R.id.iv_backBtn);
        ivProfilePic = findViewById(R.id.iv_profile_pic);
        tvStatus = findViewById(R.id.tv_status);
        tvName = findViewById(R.id.tv_name);
        lvChatList = findViewById(R.id.lv_chat_list);
        ivBullet = findViewById(R.id.iv_bullet);
        ivSendBtn = findViewById(R.id.iv_send_btn);
        ivAudioCallBtn = findViewById(R.id.iv_audio_call_btn);
        ivStickerBtn = findViewById(R.id.iv_sticker_btn);
        ivVideoCallBtn = findViewById(R.id.iv_video_call_btn);
        ivGiftBtn = findViewById(R.id.iv_gift_btn);
        gvSticker = findViewById(R.id.gv_sticker);
        sp_gift_quntity = findViewById(R.id.sp_gift_quntity);
        TV_Wallet_coinAmount = findViewById(R.id.gift_ammount);

        GiftViewPager = findViewById(R.id.GiftViewPager);
        mIndicator = findViewById(R.id.indicator);
        RL_lay_quntity = findViewById(R.id.rl_lay_quntity);
        TV_gift_quntity = findViewById(R.id.tv_gift_quntity);
        etMessagebox = findViewById(R.id.et_messagebox);
        tvGiftSend = findViewById(R.id.tv_gift_send);
        RlCallLay = findViewById(R.id.Ll_call_lay);
        CivCallerPic = findViewById(R.id.iv_caller_pic);
        tvCallType = findViewById(R.id.tv_callType);
        tvCallerName = findViewById(R.id.tv_CallerName);
        ivEndCallBtn = findViewById(R.id.iv_end_call);
        ivReceiveCallBtn = findViewById(R.id.iv_receive_call);
    }
    private void initViews(){
        // Uses the default Firebase app's database. Its root reference serves the unread-counter
        // passes, while the onlineuser and Chat listeners take their own references.
        firebaseDatabase = FirebaseDatabase.getInstance(FirebaseApp.getInstance());
        databaseRef = firebaseDatabase.getReference();

        // Installs the digit filter before any text can be typed.
        etMessagebox.setFilters(new InputFilter[]{filter});

        wallet = Integer.parseInt(Preferences.getUserData().getWallet());
        TV_Wallet_coinAmount.setText(""+wallet);
        UserId = Preferences.getUserData().getUid();
        userName = Preferences.getUserData().getName();

        // With no extras, the receiver fields keep their empty defaults. A bundle missing a key
        // sets that field to null, since Bundle.getString returns null for absent keys.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            ReceiverId = bundle.getString("receiver_id");
            ReceiverPic = bundle.getString("profile_pic");
            Uname = bundle.getString("uname");
            if(bundle.containsKey("from")){
                from = bundle.getString("from");
            }
        }
        Log.e(TAG, "initViews: ReceiverId >> "+ReceiverId);
        Log.e(TAG, "initViews: ReceiverPic >> "+ReceiverPic);

        soundManager = SoundManager.getInstance(this);
        Log.e(TAG, "MediaPlayer:: onCreate: create >>>>>> ");
        // Clears the shared ring flag before the listeners attach, so the first outgoing update on
        // this screen can start the ring tone.
        ConstantValue.player_start=false;
        UserReference = FirebaseDatabase.getInstance().getReference("onlineuser");
        // setValue replaces the whole record. Opening the screen therefore marks this user online
        // and blanks any call fields left on it.
        UserReference.child(UserId).setValue(new UserStatus("online", "", "", "","",""));

        // Watches this user's own record. Only onChildChanged does work, so values already present
        // when the listener attaches (delivered as onChildAdded) are ignored.
        userListener = UserReference.child(UserId).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                Log.e(TAG, "onlineuser:: onChildChanged: "+snapshot.getChildren());
                // call_status drives the call panel and the ring tone, while call_type is only
                // stored for the accept step.
                if (snapshot.getKey().equalsIgnoreCase("call_status")) {
                    CallStaus = snapshot.getValue(String.class);
                    /* Ignore call updates once the activity is finishing */
                    if(!isFinishing()){
                        // A blank call_status hides the call panel. A non-blank one first fills
                        // the panel with the receiver's name and picture.
                        if(!PearlTextUtils.isBlank(CallStaus)){
                            tvCallerName.setText(Uname);
                            try {
                                Log.e(TAG, "onChildChanged: ReceiverPic >> "+ReceiverPic);
                                // A picture value containing http is loaded as given. Any other
                                // value is treated as a path relative to ConstantValue.DATAURL.
                                if (ReceiverPic != null && !TextUtils.isEmpty(ReceiverPic.trim())) {
                                    if (ReceiverPic.contains("http")) {
                                        Glide.with(ChatActivity.this).load(ReceiverPic).into(CivCallerPic);
                                    } else {
                                        Glide.with(ChatActivity.this).load(ConstantValue.DATAURL+ReceiverPic).into(CivCallerPic);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e(TAG, "onChildChanged: CivCallerPic Exception >>> "+ReceiverPic);
                            }

                            // An incoming status changes nothing on this screen. Only outgoing,
                            // reject and accept update the panel.
                            if (CallStaus.equalsIgnoreCase("incoming")) {
                            } else if (CallStaus.equalsIgnoreCase("outgoing")) {
                                // Shows the panel without the answer button, because this user is
                                // the one dialing.
                                RlCallLay.setVisibility(View.VISIBLE);
                                ivReceiveCallBtn.setVisibility(View.GONE);
                                tvCallType.setText("Outgoing Call...");
                                Log.e(TAG, "MediaPlayer:: onChildChanged: outgoing >>>>>>>>>>>> "+ConstantValue.player_start);
                                // The shared flag keeps repeated outgoing updates from restarting
                                // the ring tone.
                                if (!ConstantValue.player_start) {
                                    StartMedia();
                                }

                            } else if (CallStaus.equalsIgnoreCase("reject")) {

                                // Stops the tone and clears the flag, then hides the panel. It
                                // rewrites this user's record as online with blank call fields, so
                                // the next call starts from a clean record.
                                Log.e(TAG, "MediaPlayer:: UserId: onChildChanged: reject :: STOP");
                                soundManager.stopSound();
                                ConstantValue.player_start=false;

                                RlCallLay.setVisibility(View.GONE);
                                UserReference.child(UserId).setValue(new UserStatus("online", "", "", "","",""));

                            } else if (CallStaus.equalsIgnoreCase("accept")) {

                                // Accept on this user's own record means this user answered. The
                                // caller is therefore ReceiverId, which is what the call screen
                                // receives as caller_id.
                                Log.e(TAG, "MediaPlayer:: UserId: onChildChanged: accept :: STOP");
                                soundManager.stopSound();
                                ConstantValue.player_start=false;

                                try {
                                    // Leaves any current engine channel and enables audio before
                                    // the call screen opens. If the application's worker thread or
                                    // engine throws, the exception is only printed and the flow
                                    // continues.
                                    RtcEngine mRtcEngine = ((TalkAppApplication)getApplication()).getWorkerThread().getRtcEngine();
                                    mRtcEngine.leaveChannel();
                                    mRtcEngine.enableAudio();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only a screen in front opens the call screen. A video or audio
                                // call_type picks the screen, and any other value opens nothing.
                                if(isInFront && CallType.equalsIgnoreCase("video")){
                                    startActivity(new Intent(ChatActivity.this, VideoChatActivity.class).putExtra("from","chat").putExtra("caller_id", ReceiverId));
                                }else if(isInFront && CallType.equalsIgnoreCase("audio")){
                                    startActivity(new Intent(ChatActivity.this, AudioChatActivity.class).putExtra("from","chat").putExtra("caller_id", ReceiverId));
                                }
                                // The panel is hidden whether or not a call screen was opened.
                                RlCallLay.setVisibility(View.GONE);
                            }
                        }else {
                            RlCallLay.setVisibility(View.GONE);
                        }
                    }
                }else if (snapshot.getKey().equalsIgnoreCase("call_type")) {
                    // Remembered so a later accept knows which call screen to open.
                    CallType = snapshot.getValue(String.class);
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

        // Watches the receiver's record. Firebase delivers each existing child to onChildAdded
        // when the listener attaches, which seeds isUserOnline from the current status.
        // onChildChanged keeps it current and handles the answer to a call this user placed.
        receiverListener = UserReference.child(ReceiverId).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                if (snapshot.getKey().equalsIgnoreCase("call_status")) {
                    CallStaus = snapshot.getValue(String.class);
                }
                if (snapshot.getKey().equalsIgnoreCase("status")) {
                    receiverStatus = snapshot.getValue(String.class);
                    // Any status other than online, such as busy, counts as not available for a
                    // call.
                    if (receiverStatus.equalsIgnoreCase("online")) {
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
                    // Acts only on a non-blank status when the receiver's caller_id matches this
                    // user. This skips call changes on the receiver's record that this user did
                    // not start.
                    if(!PearlTextUtils.isBlank(CallStaus) && Caller_id.equalsIgnoreCase(UserId)){

                        // The receiver answered this user's call, so this user is the caller and
                        // UserId is passed as caller_id to the call screen.
                        if (CallStaus.equalsIgnoreCase("accept")) {
                            try {
                                RtcEngine mRtcEngine = ((TalkAppApplication)getApplication()).getWorkerThread().getRtcEngine();
                                mRtcEngine.leaveChannel();
                                mRtcEngine.enableAudio();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // As on the answering side, the call screen opens only while this
                            // screen is in front, and only for a video or audio call_type.
                            if(isInFront && CallType.equalsIgnoreCase("video")){
                                startActivity(new Intent(ChatActivity.this, VideoChatActivity.class).putExtra("from","chat").putExtra("caller_id", UserId));
                            }else if(isInFront && CallType.equalsIgnoreCase("audio")){
                                startActivity(new Intent(ChatActivity.this, AudioChatActivity.class).putExtra("from","chat").putExtra("caller_id", UserId));
                            }

                            Log.e(TAG, "MediaPlayer:: ReceiverId: onChildChanged: audio :: STOP");
                            soundManager.stopSound();
                            ConstantValue.player_start=false;

                            showToastMsg("accept");
                        } else if (CallStaus.equalsIgnoreCase("Reject")) {
                            // Resets this user's record to online with blank call fields and hides
                            // the panel after the receiver declines.
                            UserReference.child(UserId).setValue(new UserStatus("online", "", "", "","",""));
                            RlCallLay.setVisibility(View.GONE);

                            Log.e(TAG, "MediaPlayer:: ReceiverId: onChildChanged: Reject :: STOP");
                            soundManager.stopSound();
                            ConstantValue.player_start=false;
                        }
                    }
                }
                // Caller_id and CallType are updated here as well, so the accept branch above can
                // use them.
                if (snapshot.getKey().equalsIgnoreCase("caller_id")) {
                    Caller_id = snapshot.getValue(String.class);
                }
                if (snapshot.getKey().equalsIgnoreCase("call_type")) {
                    CallType = snapshot.getValue(String.class);
                }
                if (snapshot.getKey().equalsIgnoreCase("status")) {
                    receiverStatus = snapshot.getValue(String.class);
                    if (receiverStatus.equalsIgnoreCase("online")) {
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

        // Normalises a null or whitespace-only picture to an empty string before it is handed to
        // ChatAdapter.
        ReceiverPic = ReceiverPic != null && !ReceiverPic.trim().equalsIgnoreCase("") ? ReceiverPic : "";
        chatAdapter = new ChatAdapter(chatMessage,ReceiverPic,ChatActivity.this);
        lvChatList.setAdapter(chatAdapter);

        // Sorting makes both users build the same key whichever side opens the chat. For example,
        // ids b7 and a3 sort to a3, b7 and give the key a3_b7.
        String[] arr = new String[] {ReceiverId,UserId};
        Log.e(TAG, "onCreate: "+arr[0]);
        Arrays.sort(arr);
        Log.e(TAG, "onCreate: "+arr[0]);
        key_conversation = arr[0]+"_"+arr[1];
        Log.e(TAG, "initViews: key_conversation >>> "+key_conversation );

        // Attaches the message listener and sets Sendreference, so it must run before any send
        // path.
        setChatConverstion(key_conversation);


        // The status line starts blank, and the name falls back to the text null if the uname
        // extra was missing.
        tvName.setText(""+Uname);
        tvStatus.setText("");
        try {
            // Same http-or-DATAURL rule as the call panel. Placeholder and error images cover slow
            // or failed loads.
            if (ReceiverPic != null && !TextUtils.isEmpty(ReceiverPic.trim())) {
                if (ReceiverPic.contains("http")) {
                    Glide.with(this).load(ReceiverPic)
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.profile_image_min)
                                            .error(R.drawable.profile_image_min))
                            .into(ivProfilePic);
                } else {
                    Glide.with(this).load(ConstantValue.DATAURL + ReceiverPic)
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.profile_image_min)
                                            .error(R.drawable.profile_image_min))
                            .into(ivProfilePic);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "initViews: ReceiverPic Exception >>>>>> "+ReceiverPic);
        }

        /* Reset this user's unread counter for the conversation */
        databaseRef.child("Chat").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Resets the counter only when it already exists. A conversation with no counter
                // for this user is left unchanged here.
                if(snapshot.child(key_conversation).exists()){
                    if(snapshot.child(key_conversation).child(UserId).exists()){
                        if(snapshot.child(key_conversation).child(UserId).child("unread_msg").exists()){
                            databaseRef.child("Chat").child(key_conversation).child(UserId).child("unread_msg").setValue(0);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Each of these ids has a case in onClick.
        ivStickerBtn.setOnClickListener(this);
        ivGiftBtn.setOnClickListener(this);
        RL_lay_quntity.setOnClickListener(this);
        ivSendBtn.setOnClickListener(this);
        ivBackBtn.setOnClickListener(this);
        tvGiftSend.setOnClickListener(this);
        ivAudioCallBtn.setOnClickListener(this);
        ivVideoCallBtn.setOnClickListener(this);
        ivEndCallBtn.setOnClickListener(this);
        ivReceiveCallBtn.setOnClickListener(this);

        // Fixed quantity choices. Position 0, quantity 1, matches the defaults of GiftQuantity and
        // gift_qty.
        List<String> quantity = new ArrayList<>();
        quantity.add("1");
        quantity.add("10");
        quantity.add("99");
        quantity.add("499");
        quantity.add("999");

        // Only the dropdown rows are restyled. The closed spinner keeps the standard item layout.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,quantity){
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                view.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Forces every dropdown row to a height of 80 pixels.
                params.height = 80;
                view.setLayoutParams(params);

                return view;
            }
        };
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_gift_quntity.setAdapter(arrayAdapter);
        // Spinner also reports its initial selection, position 0, after layout. That happens while
        // gift_amount is still zero, so the cost check passes.
        sp_gift_quntity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // GiftQuantity and gift_qty take the new value even when the cost check below
                // fails. The label keeps its old text in that case, and the send path checks the
                // wallet again.
                GiftQuantity = quantity.get(position);
                int tempqty = Integer.parseInt(quantity.get(position));
                gift_qty = tempqty;
                // Cost of the pending gift. For example, a gift worth 25 with quantity 10 costs
                // 250, which is refused with a toast when the wallet holds 100.
                int temp_amount = gift_amount * tempqty;
                if(temp_amount > wallet)
                {
                    Toast.makeText(activity, "Insufficient Coin", Toast.LENGTH_SHORT).show();
                    TV_Wallet_coinAmount.setText(""+wallet);
                }
                else {
                    TV_gift_quntity.setText(quantity.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Checks the last word on each change against the blocked list.
        etMessagebox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String word = etMessagebox.getText().toString();
                if (BlockWordList != null) {
                    // Keeps only the text after the last space. For example, hello there checks
                    // there, and a one-word message checks the whole text.
                    word = word.substring(word.lastIndexOf(" ") + 1);
                    for (int index = 0; index < BlockWordList.size(); index++) {
                        if (BlockWordList.get(index).getWord().equalsIgnoreCase(word)) {
                            // A match clears the whole message box, not just the blocked word.
                            etMessagebox.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A non-empty cached sticker list is reused. Otherwise CallStickerList fetches one and
        // fills the grid when the reply arrives.
        if (ConstantValue.stickerList!=null && ConstantValue.stickerList.getStickerItems()!=null
                && ConstantValue.stickerList.getStickerItems().size()>0){
            stickerList = ConstantValue.stickerList;
            StickerAdapter adapter = new StickerAdapter(stickerList,StickerClickListner);
            gvSticker.setAdapter(adapter);
        }
        else {
            CallStickerList();
        }


        // Same cache-or-fetch rule for gifts. The grid is built either directly or from the gift
        // list callback.
        if (ConstantValue.giftList!=null && ConstantValue.giftList.size()>0){
            giftItems = ConstantValue.giftList;
            init_GiftGIrd(giftItems);
        }
        else {
            CallGiftList();
        }

        // Blocked words use the same rule. Until a fetch succeeds, the list is empty and nothing
        // is blocked.
        if (ConstantValue.blockWordList!=null && ConstantValue.blockWordList.size()>0){
            BlockWordList = ConstantValue.blockWordList;
        }
        else {
            CallBlockWordsList();
        }
    }

    private void initListeners(){
        // When the keyboard opens, it hides the gift and sticker panels so they do not show
        // together with it.
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                Log.e(TAG, "onVisibilityChanged: isOpen >>>>>>>>>>>>>> "+isOpen);
                if(isOpen){
                    RL_lay_gift.setVisibility(View.GONE);
                    gvSticker.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Requests the gift list. The reply is handled by responseCallbackCallGiftList, which caches
     * it and builds the gift pager.
     */
    public void CallGiftList() {
        APIRequest apiRequest = new APIRequest("2");
        apiRequest.api_gift_list(ConstantValue.Gift_List_Token, responseCallbackCallGiftList);
    }

    /**
     * Runs after each send. It reads the conversation node once, raises the receiver's unread
     * counter by one and sets the sender's own counter to zero.
     */
    private void countUnreadMsg(){
        databaseRef.child("Chat").child(key_conversation).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.child(ReceiverId).child("unread_msg").exists()){
                    // The stored counter is parsed from its text form. For example, a stored 3 is
                    // written back as 4, and a missing counter starts at 1.
                    int count =  Integer.parseInt(snapshot.child(ReceiverId).child("unread_msg").getValue().toString());
                    Log.e(TAG, "onDataChange: to_id >>>> "+ReceiverId+" :: count : "+count);
                    databaseRef.child("Chat").child(key_conversation).child(ReceiverId).child("unread_msg").setValue(count+1);
                }else {
                    databaseRef.child("Chat").child(key_conversation).child(ReceiverId).child("unread_msg").setValue(1);
                }
                databaseRef.child("Chat").child(key_conversation).child(UserId).child("unread_msg").setValue(0);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Parses the raw response body as a JSON array of Gift_item. A non-null result is stored in
     * ConstantValue.giftList for later screens and shown in the pager.
     */
    ResponseCallback responseCallbackCallGiftList = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object o) {
            try {
                ResponseBody responseBody = (ResponseBody) o;
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Gift_item>>() {
                }.getType();
                // A response body can be read only once, so the string is taken and parsed in one
                // step.
                giftItems = gson.fromJson(responseBody.string(), listType);
                if (giftItems!=null){
                    Log.e(TAG, "responseCallbackCallGiftList: "+giftItems.size() );
                    ConstantValue.giftList = giftItems;
                    init_GiftGIrd(giftItems);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
        }

        @Override
        public void onResponseFail(String msg) {
            showToastMsg(msg);
        }
    };


    /*************************************************
     *****API For Get Sticker List********************/

    private void CallStickerList() {
        APIRequest apiRequest = new APIRequest("2");
        apiRequest.api_sticker_list(ConstantValue.api_sticker_list_Token, StickerListCallback);
    }

    /**
     * Only a JsonObject reply is handled. The list is cached only when it has items, so an empty
     * reply makes the next screen fetch again, though the grid is still rebuilt from it.
     */
    ResponseCallback StickerListCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object o) {

            if (o instanceof JsonObject) {
                JsonObject obj = (JsonObject) o;
                Gson gson = new Gson();
                stickerList = gson.fromJson(obj, StickerList.class);
                if(stickerList!=null && stickerList.getStickerItems()!=null && stickerList.getStickerItems().size()>0){
                    ConstantValue.stickerList = stickerList;
                }
                StickerAdapter adapter = new StickerAdapter(stickerList,StickerClickListner);
                gvSticker.setAdapter(adapter);
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
        }

        @Override
        public void onResponseFail(String msg) {
            showToastMsg(msg);
        }
    };

    /**
     * Stores the tapped gift's id, image and per-unit price. A non-blank GiftUrl is what marks a
     * gift as chosen for tv_gift_send.
     */
    ItemClickListner GriditemClickListner = new ItemClickListner() {
        @Override
        public void SelectedItem(int pos) {
            gift_id = giftItems.get(pos).getId();
            GiftUrl = giftItems.get(pos).getGift_image();
            // The gift value arrives as text and is parsed to an integer here.
            gift_amount = Integer.parseInt(giftItems.get(pos).getGift_value());

        }
    };

    /**
     * Sending a sticker pushes a message with the sticker's URL as the image and no text, then
     * updates the unread counters. It runs the same rank-page follow check as the other send
     * paths.
     */
    ItemClickListner StickerClickListner = new ItemClickListner() {
        @Override
        public void SelectedItem(int pos) {

            if (from != null && !TextUtils.isEmpty(from)) {
                if (from.equalsIgnoreCase("rank_page") && !isFollowing && !isFollowingApiCall) {
                    callIsFollowing();
                }
            }

            // Messages carry the device's current time in milliseconds as their timestamp.
            long time = Calendar.getInstance().getTimeInMillis();
            String image = stickerList.getStickerItems().get(pos).getSticker_url();
            // push creates a new unique child under the conversation, which reaches every open
            // chat screen through its onChildAdded listener.
            Sendreference.push().setValue(new ChatMessage("",time,userName, UserId,ReceiverId,"","","","1",image,"1"));
            countUnreadMsg();
        }
    };

    /**
     * Returning an empty string drops the incoming chunk, and returning null keeps it. For
     * example, typing 5 or pasting 34 is dropped, while 0 or 13 is kept because neither is a
     * substring of the digit run.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }

    };


    /**
     * Points Sendreference at this conversation and listens for added children. Messages already
     * stored arrive first as onChildAdded calls, followed by new ones as they are pushed.
     */
    public void setChatConverstion(String key_conversation) {
        Sendreference = FirebaseDatabase.getInstance().getReference("Chat").child(key_conversation);
        chatListener = Sendreference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // Children that do not map to ChatMessage are skipped.
                if(snapshot.getValue(ChatMessage.class) instanceof ChatMessage){
                    ChatMessage msg = snapshot.getValue(ChatMessage.class);
                    if (msg != null) {
                        try{
                            // The conversation node also holds one child per user id for the
                            // unread counter. Those children are skipped, so only pushed messages
                            // reach the adapter.
                            if(!snapshot.getKey().equals(UserId) && !snapshot.getKey().equals(ReceiverId)){
                                // The push key is kept on the message so the adapter can tell
                                // messages apart.
                                msg.setMsgKey(snapshot.getKey());
                                chatAdapter.notifyAdapter(msg);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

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
    public void onClick(View view) {
        // Every case ends with break, so one tap runs exactly one action.
        switch (view.getId()){
            case R.id.iv_backBtn:
                onBackPressed();
                break;
            case R.id.iv_sticker_btn:

                // Closes the gift panel and keyboard, then toggles the sticker grid. It is shown
                // after a 100 ms delay that follows the keyboard hide request.
                RL_lay_gift.setVisibility(View.GONE);
                Utils.hideKeyboard(this);
                if(gvSticker.getVisibility()==View.GONE){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gvSticker.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                }else{
                    gvSticker.setVisibility(View.GONE);
                }

                break;
            case R.id.iv_gift_btn:
                // Mirror of the sticker case: the sticker grid closes and the gift panel toggles,
                // again shown after 100 ms.
                gvSticker.setVisibility(View.GONE);
                Utils.hideKeyboard(this);
                if(RL_lay_gift.getVisibility()==View.GONE){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RL_lay_gift.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }else{
                    RL_lay_gift.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_lay_quntity:
                // The quantity row opens the spinner's dropdown, so the row and the spinner act as
                // one control.
                sp_gift_quntity.performClick();
                break;
            case R.id.iv_send_btn:

                // Blank text only shows a prompt and sends nothing. Otherwise the message is
                // pushed, the counters are updated and the box is cleared.
                if (!PearlTextUtils.isBlank(etMessagebox.getText().toString())) {
                    if (from != null && !TextUtils.isEmpty(from)) {
                        if (from.equalsIgnoreCase("rank_page") && !isFollowing && !isFollowingApiCall) {
                            callIsFollowing();
                        }
                    }
                    long time = Calendar.getInstance().getTimeInMillis();
                    Sendreference.push().setValue(new ChatMessage(etMessagebox.getText().toString(), time, userName, UserId, ReceiverId, "", "", "", "", "", "1"));
                    countUnreadMsg();
                    etMessagebox.setText("");
                } else {
                    showToastMsg("Enter your message");
                }

                break;
            case R.id.tv_gift_send:

                // A gift must have been chosen first. The cost is the per-unit price times
                // gift_qty, checked against the local wallet.
                if (!PearlTextUtils.isBlank(GiftUrl)) {
                    if (from != null && !TextUtils.isEmpty(from)) {
                        if (from.equalsIgnoreCase("rank_page") && !isFollowing && !isFollowingApiCall) {
                            callIsFollowing();
                        }
                    }

                    // For example, a wallet of 100 with a price of 25 and quantity 10 needs 250,
                    // so it is refused. Quantity 1 needs 25 and is sent.
                    if (wallet < gift_amount * gift_qty) {
                        Log.e(TAG, "Wallet Coin " + wallet);
                        Toast.makeText(activity, "Insufficient balance for This Gift", Toast.LENGTH_SHORT).show();
                    } else {
                        callApiSendGift(GiftQuantity, gift_id);
                    }
                }
                else {
                    showToastMsg(" Select Gift");
                }
                break;
            // Dialing writes two records: the receiver is marked busy with an incoming audio call
            // carrying this user's id, name and picture, and this user is marked busy with an
            // outgoing one.
            case R.id.iv_audio_call_btn:
                Utils.hideKeyboard(this);
                String UserName = Preferences.getUserData().getName();
                String ProfilePic = Preferences.getUserData().getProfile_pic();
                int currentWallet = Integer.parseInt(Preferences.getUserData().getWallet());
                // A missing profile picture is sent as no, so the record never carries a blank
                // picture.
                ProfilePic = PearlTextUtils.isBlank(ProfilePic) ? "no" : ProfilePic;

                if (isUserOnline) {

                    // Users whose saved gender is m need at least 5 coins in the local wallet to
                    // place an audio call. Other users go through a zero-coin check.
                    if(Preferences.getUserData().getGender().equalsIgnoreCase("m")) {
                        if (wallet >= 5) {
                            in_call = true;
                            UserReference.child(ReceiverId).setValue(new UserStatus("busy", "incoming", "audio", UserId,UserName,ProfilePic));
                            UserReference.child(UserId).setValue(new UserStatus("busy", "outgoing", "audio", " "," "," "));
                            showToastMsg(UserId);

                        } else {
                            showToastMsg("Required 5 coin");
                        }
                    }else {
                        if (wallet >= 0) {
                            in_call = true;
                            UserReference.child(ReceiverId).setValue(new UserStatus("busy", "incoming", "audio", UserId,UserName,ProfilePic));
                            UserReference.child(UserId).setValue(new UserStatus("busy", "outgoing", "audio", " "," "," "));
                            showToastMsg(UserId);

                        } else {
                            showToastMsg("Required 0 coin");
                        }
                    }
                } else {
                    in_call = false;
                    showToastMsg(Uname + " is busy");
                }
                break;
            // Same two-record write for video, but the coin check uses a fresh balance from
            // preferences and needs 30 coins for users whose gender is m.
            case R.id.iv_video_call_btn:
                Utils.hideKeyboard(this);
                UserName = Preferences.getUserData().getName();
                ProfilePic = Preferences.getUserData().getProfile_pic();
                currentWallet = Integer.parseInt(Preferences.getUserData().getWallet());
                ProfilePic = PearlTextUtils.isBlank(ProfilePic) ? "no" : ProfilePic;

                if (isUserOnline) {

                    if(Preferences.getUserData().getGender().equalsIgnoreCase("m")) {
                        if (currentWallet >= 30) {
                            in_call = true;
                            UserReference.child(ReceiverId).setValue(new UserStatus("busy", "incoming", "video", UserId,UserName,ProfilePic));
                            UserReference.child(UserId).setValue(new UserStatus("busy", "outgoing", "video", " "," "," "));
                            showToastMsg(UserId);

                        } else {
                            showToastMsg("Required 30 coin");
                        }
                    }else {
                        if (currentWallet >= 0) {
                            in_call = true;
                            UserReference.child(ReceiverId).setValue(new UserStatus("busy", "incoming", "video", UserId,UserName,ProfilePic));
                            UserReference.child(UserId).setValue(new UserStatus("busy", "outgoing", "video", " "," "," "));
                            showToastMsg(UserId);

                        } else {
                            showToastMsg("Required 0 coin");
                        }
                    }
                } else {
                    in_call = false;
                    showToastMsg(Uname + " is busy");
                }
                break;
            // Answering costs 30 coins for video and 5 for audio. Any other call type costs
            // nothing.
            case R.id.iv_receive_call:

                int walletCoins = Integer.parseInt(Preferences.getUserData().getWallet());
                int amount = 0;
                if(CallType.equalsIgnoreCase("video")) {
                    amount = 30;
                }
                else if(CallType.equalsIgnoreCase("audio")) {
                    amount = 5;
                }
                if(Preferences.getUserData().getGender().equalsIgnoreCase("m")){
                        // Users whose gender is m and who lack the coins have both records reset
                        // and their own marked reject, which ends the call on both sides. The
                        // wallet screen then opens and this screen closes.
                        if(walletCoins<amount){
                            UserReference.child(ReceiverId).setValue(new UserStatus("online", "", "", "","",""));
                            UserReference.child(UserId).setValue(new UserStatus("online", "reject", "", "","",""));
                            startActivity(new Intent(ChatActivity.this, WalletActivity.class));
                            finish();
                        }
                        else {
                            // Writing accept to this user's own record is what the userListener's
                            // accept branch reacts to, both here and on the caller's device.
                            UserReference.child(UserId).setValue(new UserStatus("online", "accept", "", "","",""));
                        }

                }else {
                    UserReference.child(UserId).setValue(new UserStatus("online", "accept", "", "","",""));
                }
                break;
            // Ending writes reject to this user's own record. The local listener and the other
            // device's receiver listener both handle it.
            case R.id.iv_end_call:
                Log.e(TAG, "onClick: iv_end_call:: UserStatus Active >>>>> "+UserId+" :: "+ReceiverId);
                UserReference.child(UserId).setValue(new UserStatus("online", "reject", "", "","",""));
                break;
        }
    }

    /**
     * Sets the shared flag before playing, so a second outgoing update during the same ring does
     * not start another tone.
     */
    public void StartMedia(){

        Log.e(TAG, "MediaPlayer:: StartMedia: player_start >> "+ConstantValue.player_start);
        ConstantValue.player_start=true;
        soundManager.playSound("ring_tone");
        Log.e(TAG, "MediaPlayer:: StartMedia: START >>>> ");
    }

    /**
     * Builds a paged grid of gifts, with each page laid out from grid_data_root and each cell from
     * chat_gift_item. Taps go to GriditemClickListner.
     */
    public void init_GiftGIrd(List<Gift_item> data) {

        dynamicPagerAdapter = new DynamicPagerAdapter(getApplicationContext(), GiftViewPager,
                R.layout.grid_data_root, R.layout.chat_gift_item, data,GriditemClickListner);

        GiftViewPager.setAdapter(dynamicPagerAdapter);
        // Sets the indicator to one dot per pager page, and the page listener keeps the selected
        // dot in step with swipes.
        mIndicator.setCount(GiftViewPager.getAdapter().getCount());
        GiftViewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {

                        mIndicator.setSelection(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

    }

    /**
     * Sends the quantity as text together with the gift id and both user ids. The reply is handled
     * by sendGiftCallback.
     */
    private void callApiSendGift(String gift_qty,String gift_id){

        APIRequest apiRequest = new APIRequest("2");
        apiRequest.api_send_gift(ConstantValue.Api_send_gift_Token,"1111",gift_qty,gift_id,UserId,ReceiverId,sendGiftCallback);
    }

    private ResponseCallback sendGiftCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object o) {
            if (o instanceof SendGiftResponse) {
                SendGiftResponse response = (SendGiftResponse) o;
                // A non-blank success field counts as a sent gift. Only then is the gift message
                // pushed and the wallet lowered.
                if (!PearlTextUtils.isBlank(response.getSuccess())) {
                    showToastMsg("success");
                    String image = response.getGift_logo();
                    // Conversation ChatMessage
                    long time = Calendar.getInstance().getTimeInMillis();
                    Sendreference.push().setValue(new ChatMessage("",time,userName, UserId,ReceiverId,"1",image,GiftQuantity,"1","","1"));
                    countUnreadMsg();
                    // Deducts the price times the numeric quantity from the local wallet. For
                    // example, 100 minus 25 times 1 leaves 75, which is shown at once.
                    int deducted_amt = gift_qty * gift_amount;
                    wallet = wallet - deducted_amt;
                    TV_Wallet_coinAmount.setText(""+wallet);
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            showToastMsg(message);
        }

        @Override
        public void onResponseFail(String msg) {
            showToastMsg(msg);
        }
    };


    /**
     * Used only from the rank page. It asks whether this user follows the receiver and calls
     * callFollowUser when the answer is not 1.
     */
    private void callIsFollowing() {
        Log.e(TAG,"callIsFollowing: ");
        // Set before the request, so sends that happen while it is pending do not start a second
        // check.
        isFollowingApiCall = true;
        new APIRequest("2").api_is_following_user(ConstantValue.api_is_following_user_token, UserId,ReceiverId, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object o) {
                if (o instanceof BaseDataResponse){
                    BaseDataResponse baseDataResponse = (BaseDataResponse) o;
                    if (!PearlTextUtils.isBlank(baseDataResponse.getResponse())){
                        Log.e(TAG, "callIsFollowing:: ResponseSuccessCallBack: baseDataResponse >> " + new Gson().toJson(baseDataResponse));
                        // A response of 1 means the follow already exists. Both flags then stay
                        // set and the check never runs again on this screen.
                        if (baseDataResponse.getResponse().equalsIgnoreCase("1")) {
                            isFollowing = true;
                            isFollowingApiCall = true;
                        } else {
                            isFollowing = false;
                            callFollowUser();
                        }
                    } else if (!PearlTextUtils.isBlank(baseDataResponse.getError())){
                        // An error reply clears the pending flag, so the next send from the rank
                        // page tries again.
                        isFollowingApiCall = false;
                    }
                }
            }

            @Override
            public void ResponseFailCallBack(String message) {
                showToastMsg(message);
                Log.e(TAG, "callIsFollowing:: ResponseFailCallBack: message >> " + message);
            }

            @Override
            public void onResponseFail(String msg) {
                showToastMsg(msg);
                Log.e(TAG, "callIsFollowing:: onResponseFail: msg >> " + msg);
            }
        });
    }

    /**
     * Follows the receiver. Success leaves both flags set, while a reply without success clears
     * them so a later send retries the check.
     */
    public void callFollowUser() {
        isFollowingApiCall = true;
        new APIRequest("2").api_follow_user(ConstantValue.api_follow_user_token, UserId,ReceiverId, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object object) {
                try {
                    if (object instanceof BaseDataResponse) {
                        BaseDataResponse dataResponse = (BaseDataResponse) object;
                        Log.e(TAG, "callFollowUser:: ResponseSuccessCallBack: dataResponse >> " + new Gson().toJson(dataResponse));
                        if (!PearlTextUtils.isBlank(dataResponse.getSuccess())) {
                            isFollowing = true;
                            isFollowingApiCall = true;
                        } else {
                            isFollowing = false;
                            isFollowingApiCall = false;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void ResponseFailCallBack(String message) {
                showToastMsg(message);
                Log.e(TAG, "callFollowUser:: ResponseFailCallBack: message >> " + message);
            }

            @Override
            public void onResponseFail(String msg) {
                showToastMsg(msg);
                Log.e(TAG, "callFollowUser:: ResponseonResponseFail: msg >> " + msg);
            }
        });
    }

    /**
     * Prefixing an empty string turns a null message into the text null instead of failing.
     */
    public void showToastMsg(String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a modal dialog that the user cannot dismiss while the blocked-word list loads. It is
     * dismissed when a BlockWords reply or a failure arrives.
     */
    public void CallBlockWordsList() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("please wait");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        APIRequest apiRequest = new APIRequest("2");
        apiRequest.api_block_words_list(ConstantValue.api_block_words_list_token, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object object) {
                if (object instanceof BlockWords) {
                    dialog.dismiss();
                    BlockWords wrapper = (BlockWords) object;
                    // Only a success field equal to true, ignoring case, replaces the local list
                    // and the shared cache. Otherwise any warning is shown as a toast.
                    if (!PearlTextUtils.isBlank(wrapper.getSuccess()) && wrapper.getSuccess().equalsIgnoreCase("true")) {
                        BlockWordList = wrapper.getWords();
                        ConstantValue.blockWordList = new ArrayList<>();
                        ConstantValue.blockWordList = wrapper.getWords();

                    } else {
                        if (!PearlTextUtils.isBlank(wrapper.getWarning())) {
                            showToastMsg(wrapper.getWarning());
                        }
                    }
                }
            }

            @Override
            public void ResponseFailCallBack(String message) {
                dialog.dismiss();
                showToastMsg(message);
            }

            @Override
            public void onResponseFail(String msg) {
                dialog.dismiss();
                showToastMsg(msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isInFront stops the accept branches from opening call screens while this screen
        // is covered.
        isInFront = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires the disk cache to be cleared off the main thread, so this runs on
                // a new background thread.
                Glide.get(ChatActivity.this).clearDiskCache();
            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as in front and turns off the shared notification flag, then cancels
        // every notification this app has posted.
        isInFront = true;
        ConstantValue.show_Notifications = false;
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Detaches all three listeners attached in initViews. A closed screen then stops reacting to
     * call changes and no longer receives the chat's messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserReference.child(UserId).removeEventListener(userListener);
        UserReference.child(ReceiverId).removeEventListener(receiverListener);
        Sendreference.removeEventListener(chatListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            // Leaving marks this user's record online with a reject status and stops any ring
            // tone, which ends a call still being set up. Any exception thrown while doing so is
            // only printed.
            UserReference.child(UserId).setValue(new UserStatus("online","reject", "", "","",""));
            soundManager.stopSound();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
