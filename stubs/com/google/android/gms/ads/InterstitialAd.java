// Stand-in for the AdMob SDK (an ad service): a full-screen ad, shown by starting AdActivity
// through the context the ad was built with; closing that screen reports onAdClosed.
package com.google.android.gms.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    private final Context context;
    private String adUnitId = "";
    private AdListener adListener = new AdListener() { };
    private boolean loaded;
    /** The listener of the ad on screen. */
    private static AdListener showing;

    static void screenClosed() {
        if (showing != null) showing.onAdClosed();
        showing = null;
    }

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandInAds.answer(context, () -> {
            loaded = true;
            adListener.onAdLoaded();
        }, () -> adListener.onAdFailedToLoad(StandInAds.ERROR_NO_FILL));
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Intent intent = new Intent().setComponent(new ComponentName(context, AdActivity.class.getCanonicalName()))
                .putExtra(AdActivity.EXTRA_UNIT_ID, adUnitId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        showing = adListener;
        context.startActivity(intent);
        adListener.onAdOpened();
        adListener.onAdImpression();
    }
}
