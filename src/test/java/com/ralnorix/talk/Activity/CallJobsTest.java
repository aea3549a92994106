package com.ralnorix.talk.Activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.ConnectCallResponse;
import com.ralnorix.talk.Services.AppCloseServices;
import com.ralnorix.talk.TalkTestRunner;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.webservices.APIRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call jobs: random audio call, calling a user from the rank card, the incoming call, the
 * video call; then the rules they rest on.
 */
@RunWith(TalkTestRunner.class)
public class CallJobsTest extends TwoUsersTest {

    private static boolean showsPartner(AudioChatActivity screen, String firstName) {
        return firstName.equals(text(screen, R.id.user_name))
                && screen.findViewById(R.id.rl_user_details).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.Rl_loading).getVisibility() == View.GONE;
    }

    @Test
    public void randomAudioCallPairsTwoSearchersAndChargesTheCallerForItsMinutes() throws Exception {
        ValueAnimator.setDurationScale(0); // animations off, as on a test phone: the endless search ripple moves the clock
        UserData ravi = paid(man);
        AudioChatActivity his = open(ravi, AudioChatActivity.class, new Intent());
        AudioChatActivity hers = open(woman, AudioChatActivity.class, new Intent());
        // Paired before the search's ten seconds pass: replies come without the clock running.
        await(() -> !text(his, R.id.user_name).isEmpty() && !text(hers, R.id.user_name).isEmpty());

        awaitRunning(() -> showsPartner(his, "Asha") && showsPartner(hers, "Ravi"));
        assertEquals(woman.getUid() + "_" + ravi.getUid(), his.Channel_name); // the two ids in order
        assertEquals(his.Channel_name, hers.Channel_name);

        as(ravi);
        awaitReplies(); // a tap comes after the screen's own is-following answers
        click(his, R.id.iv_follow);
        awaitRunning(() -> his.findViewById(R.id.iv_follow).getVisibility() == View.GONE);
        assertEquals("1", serverUser(woman).getNo_of_followers());

        click(his, R.id.iv_endcall);
        assertStarted(MainActivity.class, startedBy(his));
        // She goes back to searching; he paid one started minute at the rate the server gave.
        awaitRunning(() -> hers.findViewById(R.id.Rl_loading).getVisibility() == View.VISIBLE);
        assertEquals(1, hers.SearchingPager.getCurrentItem());
        awaitRunning(() -> "95".equals(serverUser(ravi).getWallet()));
        assertEquals("0", serverUser(woman).getWallet());
        // His live call is recorded, as the profile's live details show it.
        awaitRunning(() -> liveCalls(ravi).has("0"));
        assertEquals(LocalDate.now().toString(), liveCalls(ravi).getAsJsonObject("0").get("stream_date").getAsString());
    }

    /** The user's closed live calls of today, as api_user_live_details gives them. */
    private static JsonObject liveCalls(UserData user) {
        AtomicReference<Object> reply = new AtomicReference<>();
        String today = LocalDate.now().toString();
        new APIRequest("2").api_user_live_details(ConstantValue.api_user_live_details_Token, user.getUid(), today, today, into(reply));
        try {
            await(() -> reply.get() != null);
            return JsonParser.parseString(((ResponseBody) reply.get()).string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rank card of the receiver, as the rank cells open it. */
    private CallFromRankActivity rankCard(UserData caller, UserData receiver) {
        return open(caller, CallFromRankActivity.class, new Intent().putExtra("receiver_id", receiver.getUid())
                .putExtra("profile_pic", "").putExtra("uname", receiver.getName()).putExtra("cost", "120"));
    }

    /** The receiver sits on the hub, created twice: online, with the call service started by each. */
    private AppCloseServices onTheHub(UserData user) {
        as(user);
        FirebaseDatabase.getInstance().getReference("onlineuser").child(user.getUid())
                .setValue(new UserStatus("online", "", "", "", "", ""));
        AppCloseServices phone = startService(user);
        phone.onStartCommand(new Intent(), 0, 2);
        return phone;
    }

    /** The caller taps the button; the callee's phone handles what follows. */
    private Intent call(CallFromRankActivity card, UserData caller, int button, AppCloseServices callee,
                        UserData receiver) throws InterruptedException {
        awaitRunning(() -> card.isUserOnline);
        as(caller);
        card.findViewById(button).performClick();
        as(receiver);
        return startedBy(callee);
    }

    @Test
    public void callFromTheRankCardRingsTheCalleeAndAcceptOpensTheCallOnBothSides() throws Exception {
        AppCloseServices herPhone = onTheHub(woman);
        UserData ravi = paid(man);
        close(rankCard(ravi, woman)); // a card opened and closed before
        CallFromRankActivity card = rankCard(ravi, woman);
        assertEquals("ID: " + woman.getUid(), text(card, R.id.txtUserId));

        Intent ringing = call(card, ravi, R.id.btn_audio_call, herPhone, woman);
        assertStarted(CallActivity.class, ringing);
        assertEquals(null, shadowOf(herPhone).getNextStartedActivity()); // one ringing screen
        assertEquals(View.VISIBLE, card.findViewById(R.id.Ll_call_lay).getVisibility());
        CallActivity incoming = open(woman, CallActivity.class, ringing);
        assertEquals("Ravi Kumar", text(incoming, R.id.tv_CallerName));

        click(incoming, R.id.iv_receive_call);
        Intent herCall = startedBy(incoming);
        Intent hisCall = startedBy(card);
        assertStarted(AudioChatActivity.class, herCall);
        assertStarted(AudioChatActivity.class, hisCall);
        assertEquals(ravi.getUid(), herCall.getStringExtra("caller_id"));
        assertEquals(ravi.getUid(), hisCall.getStringExtra("caller_id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(card).getNextStartedActivity()); // one call screen on his side

        AudioChatActivity his = open(ravi, AudioChatActivity.class, hisCall);
        AudioChatActivity hers = open(woman, AudioChatActivity.class, herCall);
        awaitRunning(() -> showsPartner(his, "Asha") && showsPartner(hers, "Ravi"));
        assertEquals(ravi.getUid(), hers.Channel_name);
    }

    @Test
    public void aCallAnsweredWithCardAndChatBeneathOpensOneCallScreenOnEachPhone() throws Exception {
        UserData ravi = paid(man);
        AppCloseServices hisPhone = onTheHub(ravi);
        ChatActivity his = chatOverTheCard(ravi, woman);
        ChatActivity hers = chatOverTheCard(woman, ravi);
        for (String type : new String[]{"video", "audio"}) {
            awaitRunning(() -> hers.isUserOnline);
            as(woman);
            hers.findViewById(type.equals("video") ? R.id.iv_video_call_btn : R.id.iv_audio_call_btn).performClick();
            as(ravi);
            CallActivity ringing = open(ravi, CallActivity.class, startedBy(hisPhone));
            cover(his, true);
            click(ringing, R.id.iv_receive_call);
            Class<?> callScreen = type.equals("video") ? VideoChatActivity.class : AudioChatActivity.class;
            assertStarted(callScreen, startedBy(ringing)); // his, from the ringing screen
            assertStarted(callScreen, startedBy(hers)); // hers, from her chat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(null, shadowOf(hers).getNextStartedActivity()); // none from the screens beneath

            // Both back in their chats, online, for the next call.
            close(ringing);
            cover(his, false);
            for (UserData user : new UserData[]{woman, ravi}) {
                FirebaseDatabase.getInstance().getReference("onlineuser").child(user.getUid())
                        .setValue(new UserStatus("online", "", "", "", "", ""));
            }
        }
    }

    @Test
    public void videoCallShowsBothViewsAndTheEndButtonLeavesAndGoesOnline() throws Exception {
        startService(man).onDestroy(); // the call service of an earlier sign-in, stopped at its sign-out
        onTheHub(man);
        UserData ravi = as(man);
        VideoChatActivity screen = open(ravi, VideoChatActivity.class,
                new Intent().putExtra("from", "chat").putExtra("caller_id", ravi.getUid()));
        FrameLayout remote = screen.findViewById(R.id.remote_video_view_container);
        assertTrue(((FrameLayout) screen.findViewById(R.id.local_video_view_container)).getChildAt(0) instanceof SurfaceView);

        // Her phone's engine joins the same channel; she sees him and he sees her.
        int[] seen = {0, -1};
        RtcEngine herEngine = RtcEngine.create(screen, "app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                seen[0] = uid;
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                seen[1] = uid;
            }
        });
        herEngine.joinChannel(null, ravi.getUid(), "", Integer.parseInt(woman.getUid()));
        awaitRunning(() -> remote.getChildAt(0) instanceof SurfaceView);
        assertEquals(Integer.parseInt(ravi.getUid()), seen[0]);
        assertEquals("busy", valueAt("onlineuser/" + ravi.getUid() + "/status"));

        click(screen, R.id.iv_endcall);
        assertStarted(MainActivity.class, startedBy(screen));
        awaitRunning(() -> seen[1] == Integer.parseInt(ravi.getUid()));
        assertEquals("online", valueAt("onlineuser/" + ravi.getUid() + "/status"));
        // Its closing has the running call service report to the server, once.
        close(screen);
        awaitRunning(() -> closeReports() > 0);
        awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closeReports());
        herEngine.leaveChannel();
    }

    private static long closeReports() {
        return ShadowLog.getLogsForTag("TAG AppCloseServices").stream()
                .filter(log -> log.msg.startsWith("ResponseSuccessCallBack")).count();
    }

    @Test
    public void rejectOrCancelClosesBothSidesAndAManNeedsTheCoinsOfTheCall() throws Exception {
        AppCloseServices herPhone = onTheHub(woman);
        CallFromRankActivity card = rankCard(man, woman);
        awaitRunning(() -> card.isUserOnline);
        // Too few coins: he may not call.
        as(man);
        click(card, R.id.btn_audio_call);
        awaitToast("Required 5 coin");
        UserData ravi = paid(man);

        CallActivity incoming = open(woman, CallActivity.class, call(card, ravi, R.id.btn_audio_call, herPhone, woman));
        click(incoming, R.id.iv_end_call);
        assertTrue(incoming.isFinishing());
        awaitRunning(() -> card.findViewById(R.id.Ll_call_lay).getVisibility() == View.GONE
                && card.findViewById(R.id.ll_call_btn).getVisibility() == View.VISIBLE);
        close(incoming);
        int heard = ShadowLog.getLogsForTag("TAG CallActivity").size();

        FirebaseDatabase.getInstance().getReference("onlineuser").child(woman.getUid())
                .setValue(new UserStatus("online", "", "", "", "", ""));
        Intent ringsAgain = call(card, ravi, R.id.btn_video_call, herPhone, woman);
        assertEquals(heard, ShadowLog.getLogsForTag("TAG CallActivity").size()); // the closed screen no longer watches him
        CallActivity again = open(woman, CallActivity.class, ringsAgain);
        as(ravi);
        click(card, R.id.iv_end_call);
        awaitRunning(again::isFinishing);

        // A man called by her with fewer coins than a video call needs is sent to the wallet.
        UserData kiran = signIn("9000000005", "Kiran Shah", "m", "91");
        AppCloseServices hisPhone = onTheHub(kiran);
        CallFromRankActivity hers = rankCard(woman, kiran);
        CallActivity his = open(kiran, CallActivity.class, call(hers, woman, R.id.btn_video_call, hisPhone, kiran));
        click(his, R.id.iv_receive_call);
        assertStarted(WalletActivity.class, startedBy(his));
        assertEquals("reject", valueAt("onlineuser/" + kiran.getUid() + "/call_status"));
    }

    @Test
    public void aCancelledMicrophoneRequestClosesTheRandomCallScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AudioChatActivity screen = open(man, AudioChatActivity.class, new Intent());
        ShadowActivity.PermissionsRequest[] asked = {null};
        awaitRunning(() -> (asked[0] = shadowOf(screen).getLastRequestedPermission()) != null);
        screen.onRequestPermissionsResult(asked[0].requestCode, new String[0], new int[0]); // the request was cancelled
        assertTrue(screen.isFinishing());
    }

    /** One search request of the user, as the call screen sends it. */
    private static ConnectCallResponse search(UserData user, String choice) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        new APIRequest("2").api_connect_audio_call(ConstantValue.api_connect_audio_call_token, user.getUid(),
                user.getGender(), choice, "g", into(reply));
        await(() -> reply.get() != null);
        return (ConnectCallResponse) reply.get();
    }

    @Test
    public void searchPairsOnlyWhomBothChoicesAcceptAndAloneTheScreenSearchesForItsWindow() throws Exception {
        UserData other = signIn("9000000003", "Vikram Das", "m", "91");
        UserData third = signIn("9000000004", "Meera Iyer", "f", "91");
        // Alone, the screen searches through its 10 s window, then stops and still shows the search.
        AudioChatActivity alone = open(other, AudioChatActivity.class, new Intent());
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertEquals("", text(alone, R.id.user_name));
        assertEquals(View.VISIBLE, alone.findViewById(R.id.Rl_loading).getVisibility());
        assertEquals(other.getUid(), alone.Channel_name);

        // He wants a woman, so the other man is not his partner.
        assertEquals("Nobody is free yet, searching", search(man, "w").getWarning());
        assertEquals(null, search(other, "b").getSuccess());
        // She is paired with the first searcher who accepts her, and both are told.
        assertEquals(man.getUid(), search(woman, "b").getJoiner_id());
        ConnectCallResponse his = search(man, "w");
        assertEquals(woman.getUid(), his.getJoiner_id());
        assertEquals("Asha Rao", his.getJoiner_name());
        assertEquals("1", his.getIs_charged());
        // The other man closed his search: a later woman finds nobody.
        AtomicReference<Object> left = new AtomicReference<>();
        new APIRequest("2").api_is_deleteUser(ConstantValue.Delete_token, other.getUid(), into(left));
        await(() -> left.get() != null);
        assertEquals(null, search(third, "b").getJoiner_id());
    }
}
