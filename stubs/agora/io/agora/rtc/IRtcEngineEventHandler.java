/*
 * Stand-in for the Agora RTC SDK's IRtcEngineEventHandler, which can't be had: the events the
 * in-process engine reports (see RtcEngine); each does nothing unless overridden.
 */
package io.agora.rtc;

/** Events of one engine, called on the main thread. */
public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    /** reason: 0 when the user left. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }
}
