// Stand-in for the AdMob SDK (an ad service): a banner, filled with a placeholder of its unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId = "";
    private AdListener adListener = new AdListener() { };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandInAds.answer(getContext(), () -> {
            removeAllViews();
            addView(StandInAds.placeholder(getContext(), adUnitId));
            adListener.onAdLoaded();
        }, () -> adListener.onAdFailedToLoad(StandInAds.ERROR_NO_FILL));
    }

    /** Destroys the banner. */
    public void destroy() {
        removeAllViews();
    }
}
