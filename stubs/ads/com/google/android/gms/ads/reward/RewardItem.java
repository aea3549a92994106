/*
 * Stand-in for Google Mobile Ads' RewardItem (the ads SDK can't be had): the reward a watched video
 * earns. The app reads none of it (the server decides the amount), so it has no members.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
