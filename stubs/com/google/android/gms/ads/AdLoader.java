// Stand-in for the AdMob SDK (an ad service): the native ad loader and its builder.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * withNativeAdOptions ignores its options, and loadAd fetches nothing, unlike AdMob: the listener
 * gets a placeholder UnifiedNativeAd built from the builder's unit id, or error code 3 when
 * offline.
 */
public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Loads one native ad. */
    public void loadAd(AdRequest request) {
        StandInAds.answer(builder.context, () -> builder.loaded.onUnifiedNativeAdLoaded(new UnifiedNativeAd(builder.unitId)),
                () -> builder.listener.onAdFailedToLoad(StandInAds.ERROR_NO_FILL));
    }

    public static class Builder {
        final Context context;
        final String unitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded;
        AdListener listener = new AdListener() { };

        public Builder(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded) {
            this.loaded = loaded;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
