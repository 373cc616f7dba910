// Stand-in for Audience Network (an ad service): why a request failed.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
