// Stand-in for the AdMob SDK (an ad service): the image of a native ad, a plain colour.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.rgb(255, 193, 7));
        }
    }
}
