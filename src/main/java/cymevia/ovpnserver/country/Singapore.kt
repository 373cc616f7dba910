/*
 * Singapore entry with code SG and flag mipmap sg; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Singapore: CountryBase() {
    override fun getFlagResId() = R.mipmap.sg
    override fun getCode() = "SG"
}
