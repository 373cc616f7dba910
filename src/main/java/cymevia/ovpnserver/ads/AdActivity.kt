package cymevia.ovpnserver.ads

/**
 * The app's own screen for full-screen ads: InterstitialAdManager sends the SDK's AdActivity
 * launches here.
 */
class AdActivity : com.google.android.gms.ads.AdActivity()
