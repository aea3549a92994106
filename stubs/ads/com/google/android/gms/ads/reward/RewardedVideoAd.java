/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (the ads SDK can't be had). Loading reports
 * loaded; showing a loaded ad plays nothing and reports opened, started, rewarded and closed, in
 * that order, on the main thread. A loaded ad can be shown once; then it must be loaded again.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        RewardedVideoAdListener shown = listener;
        if (shown == null) {
            return;
        }
        main.post(() -> {
            shown.onRewardedVideoAdOpened();
            shown.onRewardedVideoStarted();
            shown.onRewarded(new RewardItem() {
            });
            shown.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /** Drops the listener and the loaded ad, as the activity that owned them is gone. */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
