/*
 * United Kingdom entry with code GB and flag mipmap gb; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class UnitedKingdom: CountryBase() {
    override fun getFlagResId() = R.mipmap.gb
    override fun getCode() = "GB"
}
