/*
 * Stand-in for the Agora RTC SDK's RtcEngine, a device and media service that can't be had. Each
 * create() makes an engine standing for one device; engines of this process that join the same
 * channel name see each other: the joiner gets onJoinChannelSuccess and onUserJoined for each user
 * already there, those get onUserJoined for it, and leaving reports onUserOffline to the others.
 * No audio or video is carried. Events are posted to the main thread.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One user's connection to call channels. */
public class RtcEngine {

    /** Error returned when joining while already in a channel, or after destroy. */
    static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    static final int ERR_NOT_INITIALIZED = -7;

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static RtcEngine last;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean destroyed;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** A new engine that reports to handler; the SDK needs an app id. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("An app id is required");
        }
        last = new RtcEngine(handler);
        return last;
    }

    /** Destroys the engine the last create() made: it leaves its channel and takes no more calls. */
    public static synchronized void destroy() {
        if (last != null) {
            last.leaveChannel();
            last.destroyed = true;
            last = null;
        }
    }

    /** A view to show video in. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Joins the channel as uid; 0 on success, an error below 0 when in a channel already. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        synchronized (RtcEngine.class) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, name -> new ArrayList<>());
            channel = channelName;
            this.uid = uid;
            post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
            for (RtcEngine other : members) {
                int otherUid = other.uid;
                post(() -> handler.onUserJoined(otherUid, 0));
                post(() -> other.handler.onUserJoined(uid, 0));
            }
            members.add(this);
            return 0;
        }
    }

    /** Leaves the channel, if in one; the others get onUserOffline. */
    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            for (RtcEngine other : members) {
                post(() -> other.handler.onUserOffline(uid, 0));
            }
            channel = null;
            return 0;
        }
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    /** The view would show the camera; no video is carried here. */
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    /** The view would show canvas.uid's video; no video is carried here. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
