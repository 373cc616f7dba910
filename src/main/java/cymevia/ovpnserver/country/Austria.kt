/*
 * Austria entry with code AT and flag mipmap at; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Austria: CountryBase() {
    override fun getFlagResId() = R.mipmap.at
    override fun getCode() = "AT"
}
