// Stand-in for the AdMob SDK (an ad service): a native ad, a placeholder made from its unit id.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class j {
    public interface a_2 {
        void a(j ad);
    }

    /** An image of the ad. */
    public static class b_2 {
        public Drawable a() {
            return new ColorDrawable(Color.rgb(255, 193, 7));
        }
    }

    private final String unitId;

    public j(String unitId) {
        this.unitId = unitId;
    }

    /** Headline. */
    public String a() {
        return "Ad · " + unitId;
    }

    /** Body. */
    public String c() {
        return "A placeholder ad for unit " + unitId;
    }

    /** Icon. */
    public b_2 d() {
        return new b_2();
    }

    /** Call to action. */
    public String e() {
        return "Open";
    }

    /** Advertiser. */
    public String f() {
        return null;
    }

    /** Star rating. */
    public Double g() {
        return null;
    }

    /** Store. */
    public String h() {
        return null;
    }

    /** Price. */
    public String i() {
        return null;
    }

    /** Destroys the ad: the placeholder holds nothing to free. */
    public void k() {
    }
}
