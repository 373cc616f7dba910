/*
 * Philippines entry with code PH and flag mipmap ph; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Philippines: CountryBase() {
    override fun getFlagResId() = R.mipmap.ph
    override fun getCode() = "PH"
}
