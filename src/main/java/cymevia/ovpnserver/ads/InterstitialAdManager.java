package cymevia.ovpnserver.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

public class InterstitialAdManager {

    private static String interAdUnitId = "";

    private static String connectionTestAdUnitId = "";

    public com.google.android.gms.ads.InterstitialAd interstitial;
    public com.google.android.gms.ads.InterstitialAd connectionTestInterstitial;

    private boolean adLoaded = false;
    private boolean adShown = false;
    private boolean readyToShow = false;

    private boolean connectionTestAdLoaded = false;
    private boolean connectionTestAdShown = false;
    private boolean connectionTestReadyToShow = false;

    private Context context;

    public InterstitialAdManager(Context context) {
        // Redirects the SDK's AdActivity launches to the app's own AdActivity
        this.context = new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                if (intent.getComponent() != null
                        && intent.getComponent().getClassName().equalsIgnoreCase(com.google.android.gms.ads.AdActivity.class.getCanonicalName())) {
                    intent.setComponent(new ComponentName(this, AdActivity.class));
                }
                context.startActivity(intent);
            }
        };
    }


    public void loadAd() {
        interAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        if (TextUtils.isEmpty(interAdUnitId)) return;
        com.logging.util.AppLog.log("going to load ad");
        if (adLoaded) return;

        readyToShow = false;
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(interAdUnitId);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                com.logging.util.AppLog.log("ad is closed");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                com.logging.util.AppLog.log("ad failed to load");
            }

            @Override
            public void onAdLeftApplication() {
                com.logging.util.AppLog.log("ad left application");
            }

            @Override
            public void onAdOpened() {
                com.logging.util.AppLog.log("ad opened");
                adShown = true;
                interstitial = null;
                adLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                com.logging.util.AppLog.log("ad loaded " + "mReadyToShow = " + readyToShow);
                adLoaded = true;
                if (readyToShow) {
                    showAd();
                    readyToShow = false;
                }
            }

            @Override
            public void onAdClicked() {
                com.logging.util.AppLog.log("ad clicked");
            }

            @Override
            public void onAdImpression() {
                com.logging.util.AppLog.log("ad impressed");
                adShown = true;
                interstitial = null;
                adLoaded = false;
            }
        });
        interstitial.loadAd(buildAdRequest());
    }

    public void loadConnectionTestAd() {
        connectionTestAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        if (TextUtils.isEmpty(connectionTestAdUnitId)) return;
        com.logging.util.AppLog.log("going to load ad");
        if (connectionTestAdLoaded) return;

        connectionTestReadyToShow = false;
        connectionTestInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        connectionTestInterstitial.setAdUnitId(connectionTestAdUnitId);
        connectionTestInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                com.logging.util.AppLog.log("ad is closed");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                com.logging.util.AppLog.log("ad failed to load");
            }

            @Override
            public void onAdLeftApplication() {
                com.logging.util.AppLog.log("ad left application");
            }

            @Override
            public void onAdOpened() {
                com.logging.util.AppLog.log("ad opened");
                connectionTestAdShown = true;
                connectionTestInterstitial = null;
                connectionTestAdLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                com.logging.util.AppLog.log("ad loaded " + "mReadyToShow = " + readyToShow);
                connectionTestAdLoaded = true;
                if (connectionTestReadyToShow) {
                    showConnectionTestAd();
                    connectionTestReadyToShow = false;
                }
            }

            @Override
            public void onAdClicked() {
                com.logging.util.AppLog.log("ad clicked");
            }

            @Override
            public void onAdImpression() {
                com.logging.util.AppLog.log("ad impressed");
                connectionTestAdShown = true;
                connectionTestInterstitial = null;
                connectionTestAdLoaded = false;
            }
        });
        connectionTestInterstitial.loadAd(buildAdRequest());
    }

    private com.google.android.gms.ads.AdRequest buildAdRequest() {
        return new com.google.android.gms.ads.AdRequest.Builder().build();
    }

    public boolean getAdLoaded() {
        return adLoaded;
    }

    public void setReadyToShow() {
        readyToShow = true;
    }

    public boolean getConnectionTestAdLoaded() {
        return connectionTestAdLoaded;
    }

    public void setConnectionTestReadyToShow() {
        connectionTestReadyToShow = true;
    }

    /**
     * Shows the ad if one is loaded. Otherwise marks it to be shown once it has loaded.
     *
     */
    public void showAd() {
        if (getAdLoaded() && interstitial != null) {
            com.logging.util.AppLog.log("ad is ready, going to show");
            interstitial.show();
        } else {
            com.logging.util.AppLog.log("ad is not ready, set readyToShowFlag");
            readyToShow = true;
        }
    }

    public void showConnectionTestAd() {
        if (getConnectionTestAdLoaded() && connectionTestInterstitial != null) {
            com.logging.util.AppLog.log("ad is ready, going to show");
            connectionTestInterstitial.show();
        } else {
            com.logging.util.AppLog.log("ad is not ready, set readyToShowFlag");
            connectionTestReadyToShow = true;
        }
    }
}
