// Stand-in for the AdMob SDK (an ad service): video options of a native ad.
package com.google.android.gms.ads;

public class k {
    public static class a_2 {
        /** Starts the video muted: the placeholder has no sound. */
        public a_2 a(boolean startMuted) {
            return this;
        }

        public k a() {
            return new k();
        }
    }
}
