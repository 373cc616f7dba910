/*
 * Contract for each selectable country: a region code, a display name and a flag resource id.
 */
package cymevia.ovpnserver.country

interface CountryInfo {
    fun getCode(): String
    fun getName(): String
    fun getFlagResId(): Int
}
