// Stand-in for Audience Network (an ad service): a native ad, a placeholder made from its
// placement id; a click on a registered view reports onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.StandInAds;

import java.util.List;

/**
 * The mediaView and iconView arguments are ignored, and onLoggingImpression and onMediaDownloaded
 * are never reported, unlike Audience Network, which fills the media and icon and logs
 * impressions.
 */
public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private List<View> registered;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.answer(context, () -> listener.onAdLoaded(this), () -> listener.onError(this, AdError.NO_FILL));
    }

    public String getAdvertiserName() { return "Ad · " + placementId; }
    public String getSponsoredTranslation() { return "Sponsored"; }
    public String getAdSocialContext() { return ""; }
    public String getAdBodyText() { return "A placeholder ad for placement " + placementId; }
    public String getAdCallToAction() { return "Open"; }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickable) {
        unregisterView();
        registered = clickable;
        for (View v : clickable) v.setOnClickListener(c -> listener.onAdClicked(this));
    }

    public void unregisterView() {
        if (registered != null) for (View v : registered) v.setOnClickListener(null);
        registered = null;
    }

    public void destroy() {
        unregisterView();
    }
}
