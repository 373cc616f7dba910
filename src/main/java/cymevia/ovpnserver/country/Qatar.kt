/*
 * Qatar entry with code QA and flag mipmap qa; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Qatar: CountryBase() {
    override fun getFlagResId() = R.mipmap.qa
    override fun getCode() = "QA"
}
