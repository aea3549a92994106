/*
 * Runs a video call on the engine shared through the application's worker thread. It registers an
 * event handler, renders local video, joins the channel named by caller_id and renders the remote
 * user once that user joins. The user's presence is set to busy when the peer joins and back to
 * online when the call ends. The ended flag makes teardown run once, whether it comes from the
 * button, the peer leaving or destruction.
 */
package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.R;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.agoraTemp.openvcall.model.WorkerThread;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Video call: joins the channel named by the extra caller_id on the app's shared call engine, shows
 * the local and the remote video, and ends (leave, back online, the hub) with the end button or
 * when the other user leaves.
 */
public class VideoChatActivity extends AppCompatActivity {

    private String userId = "";
    private String caller_id = "";
    private WorkerThread worker;
    private RtcEngine mRtcEngine;
    private FrameLayout localContainer, remoteContainer;
    private DatabaseReference UserReference;
    /**
     * Set by the first onEndCallClicked; later calls return early, and onDestroy skips leaving the
     * channel again.
     */
    private boolean ended;

    /**
     * Engine callbacks are moved to the UI thread before they touch views, since they can arrive
     * on the engine's own thread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserReference.child(userId).setValue(new UserStatus("busy", "", "", " ", " ", " "));
                    SurfaceView remote = RtcEngine.CreateRendererView(VideoChatActivity.this);
                    // Clears any earlier remote view so a peer who rejoins gets exactly one
                    // renderer.
                    remoteContainer.removeAllViews();
                    remoteContainer.addView(remote);
                    mRtcEngine.setupRemoteVideo(new VideoCanvas(remote, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEndCallClicked();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat);
        localContainer = findViewById(R.id.local_video_view_container);
        remoteContainer = findViewById(R.id.remote_video_view_container);
        findViewById(R.id.iv_endcall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEndCallClicked();
            }
        });
        userId = Preferences.getUserData().getUid();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("caller_id")) {
            caller_id = extras.getString("caller_id");
        }
        UserReference = FirebaseDatabase.getInstance().getReference("onlineuser");

        TalkAppApplication application = (TalkAppApplication) getApplication();
        // Makes sure the application's worker exists before it is read on the next line.
        application.initWorkerThread();
        worker = application.getWorkerThread();
        worker.addEventHandler(mRtcEventHandler);
        mRtcEngine = worker.getRtcEngine();
        mRtcEngine.enableVideo();
        SurfaceView local = RtcEngine.CreateRendererView(this);
        localContainer.addView(local);
        // Uid 0 on the canvas stands for the local user.
        mRtcEngine.setupLocalVideo(new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        mRtcEngine.startPreview();
        // Joins with no token, caller_id as the channel name and this user's uid as the engine
        // uid. The uid must be a decimal integer ("1042" joins as 1042), otherwise parseInt
        // throws.
        mRtcEngine.joinChannel(null, caller_id, "", Integer.parseInt(userId));
    }

    public void onEndCallClicked() {
        if (ended) {
            return;
        }
        ended = true;
        // Leaves the channel and stops the preview before restoring online status, then brings the
        // existing hub to the front with CLEAR_TOP.
        mRtcEngine.leaveChannel();
        mRtcEngine.stopPreview();
        UserReference.child(userId).setValue(new UserStatus("online", "", "", "", "", ""));
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the handler from the shared worker so it stops receiving events; the channel is
        // left here only if the end path has not already left it.
        worker.removeEventHandler(mRtcEventHandler);
        if (!ended) {
            mRtcEngine.leaveChannel();
        }
        super.onDestroy();
    }
}
