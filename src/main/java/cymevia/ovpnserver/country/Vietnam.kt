/*
 * Vietnam entry with code VN and flag mipmap vn; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Vietnam: CountryBase() {
    override fun getFlagResId() = R.mipmap.vn
    override fun getCode() = "VN"
}
