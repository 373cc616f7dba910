/*
 * Norway entry with code NO and flag mipmap no; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Norway: CountryBase() {
    override fun getFlagResId() = R.mipmap.no
    override fun getCode() = "NO"
}
