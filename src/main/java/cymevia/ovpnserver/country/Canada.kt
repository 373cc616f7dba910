/*
 * Canada entry with code CA and flag mipmap ca; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Canada: CountryBase() {
    override fun getFlagResId() = R.mipmap.ca
    override fun getCode() = "CA"
}
