/*
 * Hong Kong entry with code HK and flag mipmap hk; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class HongKong: CountryBase() {
    override fun getFlagResId() = R.mipmap.hk
    override fun getCode() = "HK"
}
