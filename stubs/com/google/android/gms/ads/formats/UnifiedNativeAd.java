// Stand-in for the AdMob SDK (an ad service): a native ad, a placeholder made from its unit id.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String unitId;

    public UnifiedNativeAd(String unitId) {
        this.unitId = unitId;
    }

    public String getHeadline() {
        return "Ad · " + unitId;
    }

    public String getBody() {
        return "A placeholder ad for unit " + unitId;
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image();
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    /** Destroys the ad: the placeholder holds nothing to free. */
    public void destroy() {
    }
}
