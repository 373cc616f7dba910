/*
 * Checks small parsing and display rules: CSV splitting, server entry fields, the fallback for
 * unknown country codes, and the time and traffic shown on the disconnect summary.
 */
package cymevia.ovpnserver

import cymevia.ovpnserver.country.CountryRegistry
import cymevia.ovpnserver.servers.CsvReader
import cymevia.ovpnserver.servers.ServerEntry
import cymevia.ovpnserver.ui.DisconnectInfoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun csvRowsSplitOnSeparatorsOutsideQuotes() {
        // Quoted fields keep separators and newlines, a doubled quote inside quotes becomes a
        // single quote, and two separators in a row give an empty field.
        val reader = CsvReader(StringReader("a,\"b,c\",,\"say \"\"hi\"\"\"\n\"two\nlines\",x\n"), ',', '"', 0)
        assertArrayEquals(arrayOf("a", "b,c", "", "say \"hi\""), reader.readRow())
        assertArrayEquals(arrayOf("two\nlines", "x"), reader.readRow())
        assertNull(reader.readRow())
        // Every read past the end returns null.
        assertNull(reader.readRow())
    }

    @Test
    fun aServerEntryKeepsItsFieldsAndAnUnreadableScoreFallsBack() {
        val tokens = "h,1.2.3.4,x,5,6,Japan,JP,7,8,9,10,log,op,msg,Y29uZmln".split(",").toTypedArray()
        val entry = ServerEntry(tokens)
        // No token equals 1411903, so this score is a fallback rather than a parsed value.
        assertEquals(1411903, entry.score)
        assertEquals("JP", entry.countryShort)
        // The config is the fifteenth token, kept as the raw string.
        assertEquals("Y29uZmln", entry.configData)
    }

    @Test
    fun unknownCountryCodesFallBackToAll() {
        assertEquals("All", CountryRegistry.getCountryByCode("auto").getName())
        assertEquals(0, CountryRegistry.findIndexByCode("ZZ"))
        assertEquals(1, CountryRegistry.findIndexByCode("US"))
        assertEquals(R.mipmap.all, CountryRegistry.getFlagResIdForCode("ZZ"))
    }

    @Test
    fun theSummaryShowsTheDurationInHoursMinutesAndSeconds() {
        // 3725 s is 1 h 2 min 5 s.
        DisconnectInfoActivity.connectTime = System.currentTimeMillis() - 3725_000
        DisconnectInfoActivity.downloadBytes = 1500
        val info = Robolectric.buildActivity(DisconnectInfoActivity::class.java).setup().get()
        val shown = listOf(R.id.duration_hr, R.id.duration_min, R.id.duration_sec, R.id.trans_download)
            .map { info.findViewById<android.widget.TextView>(it).text.toString() }
        // Indices 0, 1 and 3 are hours, minutes and download; 1500 bytes must display as "1".
        assertEquals(listOf("1", "2", "1"), shown.slice(listOf(0, 1, 3)))
        assertEquals(true, shown[2].toInt() in 5..35) // 3725 s and the few it takes to open the screen
    }
}
