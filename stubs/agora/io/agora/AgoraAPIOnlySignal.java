/*
 * Stand-in for the signaling SDK's AgoraAPIOnlySignal, which can't be had: a process-wide object
 * that checks the app id and keeps the callback it is given. It does no networking, so the
 * callback is never called.
 */
package io.agora;

import android.content.Context;

/** The process-wide signaling client. */
public final class AgoraAPIOnlySignal {

    private static AgoraAPIOnlySignal instance;

    private volatile NativeAgoraAPI.CallBack callBack;

    private AgoraAPIOnlySignal() {
    }

    /**
     * Returns the process-wide client, creating it on the first call.
     *
     * @throws IllegalArgumentException if appId is null or blank
     */
    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("A signaling app id is required");
        }
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
        }
        return instance;
    }

    /** Replaces the callback that receives signaling events. */
    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        this.callBack = callBack;
    }
}
