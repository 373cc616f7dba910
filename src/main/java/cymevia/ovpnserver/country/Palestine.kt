/*
 * Palestine entry with code PS and flag mipmap ps; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Palestine: CountryBase() {
    override fun getFlagResId() = R.mipmap.ps
    override fun getCode() = "PS"
}
