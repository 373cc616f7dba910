/*
 * Venezuela entry with code VE and flag mipmap ve; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Venezuela: CountryBase() {
    override fun getFlagResId() = R.mipmap.ve
    override fun getCode() = "VE"
}
