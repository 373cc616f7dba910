/*
 * A transient screen that reads an action extra from its launching intent, asks
 * AdIntentService.adManager to show either the regular ad or the connection-test ad, and then
 * finishes. A missing extra or an absent ad manager raises a NullPointerException that is
 * swallowed, so the activity still closes.
 */
package cymevia.ovpnserver.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cymevia.ovpnserver.R;
import cymevia.ovpnserver.ads.AdIntentService;

public class AdDummyActivity extends Activity {
    public static String ACTION_EXTRA = "ad_dummy_action";
    public static String ACTION_SHOW_AD = "1";
    public static String ACTION_SHOW_CONNECTION_TEST_AD = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_dummy);
        Intent intent = getIntent();
        String action = intent.getStringExtra(ACTION_EXTRA);
        try {

            // Any action other than the two known values shows nothing.
            if (action.equals(ACTION_SHOW_AD)) {
                AdIntentService.adManager.showAd();
            } else if (action.equals(ACTION_SHOW_CONNECTION_TEST_AD)) {
                AdIntentService.adManager.showConnectionTestAd();
            }
        }catch (NullPointerException ex){}
        // Called in every case, including after a swallowed exception.
        finish();

    }
}
