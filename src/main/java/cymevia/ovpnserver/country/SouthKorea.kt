/*
 * South Korea entry with code KR and flag mipmap kr; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class SouthKorea : CountryBase() {
    override fun getFlagResId() = R.mipmap.kr
    override fun getCode() = "KR"
}
