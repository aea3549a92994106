/*
 * Stand-in for the signaling SDK's NativeAgoraAPI, which can't be had: it only carries the
 * CallBack type whose methods the app overrides. There is no networking.
 */
package io.agora;

/** Holder of the signaling callback type. */
public final class NativeAgoraAPI {

    private NativeAgoraAPI() {
    }

    /** Signaling events; every method does nothing unless overridden. */
    public static class CallBack {

        public void onLoginSuccess(int uid, int fd) {
        }

        public void onError(String name, int ecode, String desc) {
        }

        public void onLogout(int ecode) {
        }

        public void onLoginFailed(int ecode) {
        }
    }
}
