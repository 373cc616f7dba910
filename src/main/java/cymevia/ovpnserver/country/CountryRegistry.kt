/*
 * Holds one ordered list of every country entry, built once when the object is first used. Lookups
 * compare codes exactly and scan the list linearly, so the first entry with a matching code wins.
 * Each lookup falls back to the "All" entry or its flag instead of failing.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

object CountryRegistry {
    private val countries = mutableListOf<CountryInfo>()

    init {
        initCountries()
    }

    /**
     * CountryAll must stay first, because getCountryByCode and findIndexByCode fall back to index
     * 0.
     */
    private fun initCountries() {
        countries.add(CountryAll())
        countries.add(UnitedStates())
        countries.add(Canada())
        countries.add(China())
        countries.add(Germany())
        countries.add(Japan())
        countries.add(UnitedKingdom())
        countries.add(Taiwan())
        countries.add(Brazil())
        countries.add(SouthKorea())
        countries.add(Mexico())
        countries.add(Norway())
        countries.add(Russia())
        countries.add(Belarus())
        countries.add(Qatar())
        countries.add(Malaysia())
        countries.add(Thailand())
        countries.add(Argentina())
        countries.add(Australia())
        countries.add(Austria())
        countries.add(Chile())
        countries.add(Ecuador())
        countries.add(HongKong())
        countries.add(Indonesia())
        countries.add(Iran())
        countries.add(Italy())
        countries.add(Jamaica())
        countries.add(Laos())
        countries.add(Palestine())
        countries.add(Philippines())
        countries.add(SaudiArabia())
        countries.add(Turkey())
        countries.add(Turkmenistan())
        countries.add(Uruguay())
        countries.add(Uzbekistan())
        countries.add(Venezuela())
        countries.add(Vietnam())
        countries.add(Singapore())
    }

    fun getCountries(): List<CountryInfo> = countries

    /**
     * Returns the all flag for any code that is not in the list.
     */
    fun getFlagResIdForCode(countryCode: String): Int {
        return getCountries().find { it.getCode() == countryCode }?.getFlagResId()
            ?: R.mipmap.all
    }

    fun getCountryByCode(countryCode: String): CountryInfo {
        return getCountries().find { it.getCode() == countryCode }
            ?: getCountries()[0] // falls back to the first entry (All)
    }

    /**
     * Gives the list position, e.g. "US" gives 1 and an unknown code gives 0, the index of All.
     */
    fun findIndexByCode(countryCode: String): Int {
        return getCountries().indexOfFirst { it.getCode() == countryCode }.takeIf { it != -1 } ?: 0
    }
}
