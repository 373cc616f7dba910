/*
 * Australia entry with code AU and flag mipmap au; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Australia: CountryBase() {
    override fun getFlagResId() = R.mipmap.au
    override fun getCode() = "AU"
}
