/*
 * Enumerates four ad formats: banner, native banner, native and interstitial.
 */
package cymevia.ovpnserver.ads

enum class AdFormat {
    BANNER,
    NATIVE_BANNER,
    NATIVE, INTERSTITIAL;
}
