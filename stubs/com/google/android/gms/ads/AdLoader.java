// Stand-in for the AdMob SDK (an ad service): the native ad loader and its builder.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j;

public class c_2 {
    private final a_2 builder;

    c_2(a_2 builder) {
        this.builder = builder;
    }

    /** Loads one native ad. */
    public void a(AdRequest request) {
        StandInAds.answer(builder.context, () -> builder.loaded.a(new j(builder.unitId)),
                () -> builder.listener.onAdFailedToLoad(StandInAds.ERROR_NO_FILL));
    }

    public static class a_2 {
        final Context context;
        final String unitId;
        j.a_2 loaded;
        AdListener listener = new AdListener() { };

        public a_2(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        public a_2 a(j.a_2 loaded) {
            this.loaded = loaded;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        public a_2 a(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
