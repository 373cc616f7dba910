// Stand-in for Audience Network (an ad service): a banner, filled with a placeholder of its
// placement id.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAds;

/**
 * loadAd requests nothing over the network, unlike Audience Network, which fetches the banner;
 * offline, failure is reported through onError with NO_FILL.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.answer(getContext(), () -> {
            removeAllViews();
            addView(StandInAds.placeholder(getContext(), placementId));
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, AdError.NO_FILL));
    }

    public void destroy() {
        removeAllViews();
    }
}
