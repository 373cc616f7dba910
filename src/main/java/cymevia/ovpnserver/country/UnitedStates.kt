/*
 * United States entry with code US and flag mipmap us; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class UnitedStates: CountryBase() {
    override fun getFlagResId() = R.mipmap.us
    override fun getCode() = "US"
}
