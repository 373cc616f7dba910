// Stand-in for the AdMob SDK (an ad service): the screen of a full-screen ad, a placeholder that
// back closes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    public static final String EXTRA_UNIT_ID = "unit_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StandInAds.placeholder(this, String.valueOf(getIntent().getStringExtra(EXTRA_UNIT_ID))));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InterstitialAd.screenClosed();
    }
}
