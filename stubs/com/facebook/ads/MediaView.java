// Stand-in for Audience Network (an ad service): where a native ad's media goes; the placeholder
// has none, so its size is 0 x 0.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMediaWidth() {
        return 0;
    }

    public int getMediaHeight() {
        return 0;
    }

    /** The placeholder has no media to report on. */
    public void setListener(MediaViewListener listener) {
    }
}
