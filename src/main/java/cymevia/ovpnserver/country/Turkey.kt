/*
 * Turkey entry with code TR and flag mipmap tr; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Turkey: CountryBase() {
    override fun getFlagResId() = R.mipmap.tr
    override fun getCode() = "TR"
}
