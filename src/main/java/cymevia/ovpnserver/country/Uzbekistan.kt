/*
 * Uzbekistan entry with code UZ and flag mipmap uz; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Uzbekistan: CountryBase() {
    override fun getFlagResId() = R.mipmap.uz
    override fun getCode() = "UZ"
}
