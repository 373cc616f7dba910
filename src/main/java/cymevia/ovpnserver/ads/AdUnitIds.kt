/*
 * Holds AdMob unit IDs and Facebook placement IDs as fixed strings in one singleton, plus three
 * ordered lists that mix both networks for each format. Single IDs per format are public, while
 * the alternate and primary IDs are private and mostly appear only inside the lists.
 */
package cymevia.ovpnserver.ads

@Suppress("ConstPropertyName")
object AdUnitIds {
    /**
     * Fixed at true; as a plain val it can't be changed at runtime.
     */
    val enabled: Boolean = true

    /**
     * Public single IDs per format, separate from the ordered lists below.
     */
    val admobBannerId = "YOUR_ADMOB_BANNER_UNIT_ID"
    val admobNativeBannerId = "YOUR_ADMOB_NATIVE_BANNER_UNIT_ID"
    val admobNativeId = "YOUR_ADMOB_NATIVE_UNIT_ID"
    val admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
    val admobRewardedId = "YOUR_ADMOB_REWARDED_UNIT_ID"
    val admobRewardedVideoId = "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID"
    val admobAppOpenId = "YOUR_ADMOB_APP_OPEN_UNIT_ID"
    private val admobBannerAltId = "YOUR_ADMOB_BANNER_ALT_UNIT_ID"
    private val admobBannerPrimaryId = "YOUR_ADMOB_BANNER_PRIMARY_UNIT_ID"
    private val admobInterstitialAltId = "YOUR_ADMOB_INTERSTITIAL_ALT_UNIT_ID"
    private val admobInterstitialPrimaryId = "YOUR_ADMOB_INTERSTITIAL_PRIMARY_UNIT_ID"
    private val admobNativeAltId = "YOUR_ADMOB_NATIVE_ALT_UNIT_ID"

    val facebookBannerId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID"
    val facebookNativeId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID"
    val facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID"
    val facebookNativeBannerId = "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID"
    private val facebookBannerAltId = "YOUR_FACEBOOK_BANNER_ALT_PLACEMENT_ID"
    private val facebookInterstitialAltId = "YOUR_FACEBOOK_INTERSTITIAL_ALT_PLACEMENT_ID"
    private val facebookNativeAltId = "YOUR_FACEBOOK_NATIVE_ALT_PLACEMENT_ID"
    private const val facebookInterstitialPrimaryId = "YOUR_FACEBOOK_INTERSTITIAL_PRIMARY_PLACEMENT_ID"

    /**
     * Object properties initialize in declaration order, so the lists must stay below the IDs they
     * read; the banner order is AdMob primary, Facebook alternate, then AdMob alternate.
     */
    val bannerUnitIds: List<String> = listOf(
        admobBannerPrimaryId, facebookBannerAltId, admobBannerAltId
    )

    /**
     * Interstitial IDs follow the same AdMob, Facebook, AdMob order as banners.
     */
    val interstitialUnitIds: List<String> = listOf(
        admobInterstitialPrimaryId, facebookInterstitialAltId, admobInterstitialAltId
    )

    /**
     * Only two native entries, AdMob alternate before Facebook alternate.
     */
    val nativeUnitIds: List<String> = listOf(
        admobNativeAltId, facebookNativeAltId
    )
}
