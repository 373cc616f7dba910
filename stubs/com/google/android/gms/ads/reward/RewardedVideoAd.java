// Stand-in for the AdMob SDK (an ad service): a rewarded video. Showing a loaded one plays the
// placeholder through at once: opened, started, completed, rewarded, closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAds;

/**
 * pause and resume do nothing, unlike AdMob, where they pause and resume the ad;
 * onRewardedVideoAdLeftApplication is never reported.
 */
public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId, AdRequest request) {
        StandInAds.answer(context, () -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        }, () -> {
            if (listener != null) listener.onRewardedVideoAdFailedToLoad(StandInAds.ERROR_NO_FILL);
        });
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() { });
        listener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy() {
        listener = null;
    }
}
