package cymevia.ovpnserver.ads;

import android.app.IntentService;
import android.content.Intent;

import cymevia.ovpnserver.OneApplication;
import cymevia.ovpnserver.ui.AdDummyActivity;

public class AdIntentService extends IntentService {

    private static final String ACTION_LOAD_INTER_AD = "cymevia.onevpn.ad.action.load_inter_ad";
    private static final String ACTION_SHOW_INTER_AD = "cymevia.onevpn.ad.action.show_inter_ad";
    private static final String ACTION_LOAD_INTER_CONNECTION_TEST_AD = "cymevia.onevpn.ad.action.load_inter_connection_test_ad";
    private static final String ACTION_SHOW_INTER_CONNECTION_TEST_AD = "cymevia.onevpn.ad.action.show_inter_connection_test_ad";

    public static InterstitialAdManager adManager;

    public AdIntentService() {
        super("AdIntentService");
    }

    private void ensureAdManager() {
        if (adManager == null) {
            adManager = new InterstitialAdManager(OneApplication.Companion.getInstance());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            com.logging.util.AppLog.logWithTag("AdIntentService", "onHandleIntent action = " + action);
            if (ACTION_LOAD_INTER_AD.equals(action)) {
                loadInterAd();
            } else if (ACTION_SHOW_INTER_AD.equals(action)) {
                showInterAd();
            } else if (ACTION_LOAD_INTER_CONNECTION_TEST_AD.equals(action)) {
                loadConnectionTestAd();
            } else if (ACTION_SHOW_INTER_CONNECTION_TEST_AD.equals(action)) {
                showConnectionTestAd();
            }
        }

    }

    private void loadInterAd() {
        ensureAdManager();
        if (adManager == null) return;
        MainThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adManager.loadAd();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    private void loadConnectionTestAd() {
        ensureAdManager();
        if (adManager == null) return;
        MainThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adManager.loadConnectionTestAd();
            }
        });
    }

    private void showInterAd() {
        ensureAdManager();
        if (adManager == null) return;
        MainThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!adManager.getAdLoaded()) {
                    adManager.setReadyToShow();
                } else {
                    startAdDummyActivity();
                }
            }
        });
    }

    private void showConnectionTestAd() {
        ensureAdManager();
        if (adManager == null) return;
        MainThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!adManager.getConnectionTestAdLoaded()) {
                    adManager.setConnectionTestReadyToShow();
                } else {
                    startConnectionTestDummyActivity();
                }
            }
        });
    }

    private void startAdDummyActivity() {
        Intent adIntent = new Intent(this, AdDummyActivity.class);
        adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adIntent.putExtra(AdDummyActivity.ACTION_EXTRA, AdDummyActivity.ACTION_SHOW_AD);
        startActivity(adIntent);
    }

    private void startConnectionTestDummyActivity() {
        Intent adIntent = new Intent(this, AdDummyActivity.class);
        adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adIntent.putExtra(AdDummyActivity.ACTION_EXTRA, AdDummyActivity.ACTION_SHOW_CONNECTION_TEST_AD);
        startActivity(adIntent);
    }
}
