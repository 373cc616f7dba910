/*
 * Brazil entry with code BR and flag mipmap br; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Brazil: CountryBase() {
    override fun getFlagResId() = R.mipmap.br
    override fun getCode() = "BR"
}
