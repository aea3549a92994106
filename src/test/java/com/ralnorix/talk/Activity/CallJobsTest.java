package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.view.View;

import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.firebase.database.FirebaseDatabase;
import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.Services.AppCloseServices;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.TalkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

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
        UserData ravi = paid(man);
        AudioChatActivity his = open(ravi, AudioChatActivity.class, new Intent());
        AudioChatActivity hers = open(woman, AudioChatActivity.class, new Intent());

        awaitRunning(() -> showsPartner(his, "Asha") && showsPartner(hers, "Ravi"));
        assertEquals(woman.getUid() + "_" + ravi.getUid(), his.Channel_name); // the two ids in order
        assertEquals(his.Channel_name, hers.Channel_name);

        as(ravi);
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
    }

    /** The rank card of the receiver, as the rank cells open it. */
    private CallFromRankActivity rankCard(UserData caller, UserData receiver) {
        return open(caller, CallFromRankActivity.class, new Intent().putExtra("receiver_id", receiver.getUid())
                .putExtra("profile_pic", "").putExtra("uname", receiver.getName()).putExtra("cost", "120"));
    }

    /** The receiver sits on the hub: online, with the call service running and the shared engine. */
    private AppCloseServices onTheHub(UserData user) {
        as(user);
        ((TalkAppApplication) RuntimeEnvironment.getApplication()).initWorkerThread();
        FirebaseDatabase.getInstance().getReference("onlineuser").child(user.getUid())
                .setValue(new UserStatus("online", "", "", "", "", ""));
        return Robolectric.buildService(AppCloseServices.class).create().startCommand(0, 1).get();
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
        CallFromRankActivity card = rankCard(ravi, woman);
        assertEquals("ID: " + woman.getUid(), text(card, R.id.txtUserId));

        Intent ringing = call(card, ravi, R.id.btn_audio_call, herPhone, woman);
        assertStarted(CallActivity.class, ringing);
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

        AudioChatActivity his = open(ravi, AudioChatActivity.class, hisCall);
        AudioChatActivity hers = open(woman, AudioChatActivity.class, herCall);
        awaitRunning(() -> showsPartner(his, "Asha") && showsPartner(hers, "Ravi"));
        assertEquals(ravi.getUid(), hers.Channel_name);
    }

    @Test
    public void videoCallShowsBothViewsAndTheEndButtonLeavesAndGoesOnline() throws Exception {
        AppCloseServices hisPhone = onTheHub(man);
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
        // Its closing has the call service report to the server.
        close(screen);
        awaitRunning(() -> ShadowLog.getLogsForTag("TAG AppCloseServices").stream()
                .anyMatch(log -> log.msg.startsWith("ResponseSuccessCallBack")));
        herEngine.leaveChannel();
        hisPhone.onDestroy();
    }
}
