/*
 * Stand-in for Google Mobile Ads' MobileAds (the ads SDK can't be had): no ad network is reached;
 * the banner and the rewarded video are the plain stand-ins of this folder.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    /** Nothing to set up: there is no ad network. */
    public static void initialize(Context context, String applicationId) {
    }

    /** The one rewarded video ad of the app, as the SDK keeps one. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
