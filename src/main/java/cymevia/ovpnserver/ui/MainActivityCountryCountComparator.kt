/*
 * Orders country-and-count pairs by count, highest count first.
 */
package cymevia.ovpnserver.ui

import cymevia.ovpnserver.country.CountryInfo

import java.util.Comparator

private object MainActivityCountryCountComparator: Comparator<Pair<CountryInfo, Int>>{


    override fun compare(p0: Pair<CountryInfo, Int>, p1: Pair<CountryInfo, Int>):Int {
        return compareCounts(p0, p1)
    }


    // Highest count first.
    @Suppress("NOTHING_TO_INLINE")
    inline fun compareCounts(left: Pair<CountryInfo, Int>,right:Pair<CountryInfo, Int>) : Int {

        // Left 3 and right 7 give 4, which is positive, so the pair with 7 sorts first. Equal
        // counts give 0 and keep no set order.
        return right.second - left.second
    }



}
