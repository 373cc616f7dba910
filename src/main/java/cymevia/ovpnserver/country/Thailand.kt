/*
 * Thailand entry with code TH and flag mipmap th; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Thailand: CountryBase() {
    override fun getFlagResId() = R.mipmap.th
    override fun getCode() = "TH"
}
