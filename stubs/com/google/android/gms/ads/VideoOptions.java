// Stand-in for the AdMob SDK (an ad service): video options of a native ad.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /** Starts the video muted: the placeholder has no sound. */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
