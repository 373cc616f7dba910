// Stand-in for the AdMob SDK (an ad service): native ad options.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.k;

public class c_2 {
    public static class a_2 {
        public a_2 a(k videoOptions) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
