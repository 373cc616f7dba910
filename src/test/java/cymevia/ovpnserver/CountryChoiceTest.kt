/*
 * Checks the two ways to choose a country, the card picker and the region dialog. It also checks
 * that the chosen code is saved in AppPreferences and used at the next launch. A choice filters
 * the server list to that country, and a country with no servers leaves every server listed.
 */
package cymevia.ovpnserver

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import cymevia.ovpnserver.config.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CountryChoiceTest {

    @After
    fun tearDown() = Phone.shutDown()

    @Test
    fun thePickerChangesTheListsCountry() {
        val activity = Phone.launch()
        val picker = activity.findViewById<RecyclerView>(R.id.country_picker)
        // Germany, the fifth card, shows once Canada, the third, is centred
        for ((position, name) in listOf(2 to "Canada", 4 to "Germany")) {
            // A card's view holder exists only once the card is laid out, so each card is waited
            // for before it is read.
            Phone.waitFor("the card of $name") { picker.findViewHolderForAdapterPosition(position) != null }
            val card = picker.findViewHolderForAdapterPosition(position)!!.itemView
            assertEquals(name, Phone.text(card, R.id.country_name))
            card.findViewById<android.view.View>(R.id.container).performClick()
            // The click scrolls the card to the centre, and the next card is only reachable after
            // that scroll ends.
            Phone.waitFor("$name centred") { picker.scrollState == RecyclerView.SCROLL_STATE_IDLE && centred(picker, position) }
        }
        Phone.idle(500)
        assertEquals(1, Phone.list(activity).adapter!!.itemCount)
        assertEquals("Germany", Phone.text(Phone.row(activity, 0), R.id.country_name))
        assertEquals("DE", AppPreferences.currentCountryCode)
    }

    /**
     * A card counts as centred when its horizontal midpoint, using integer halves, equals the
     * picker's; a card that is not laid out never counts as centred.
     */
    private fun centred(picker: RecyclerView, position: Int): Boolean =
        picker.findViewHolderForAdapterPosition(position)?.itemView?.let { it.left + it.width / 2 == picker.width / 2 } == true

    @Test
    fun theRegionDialogListsCountriesByServerCountAndSetsTheChoice() {
        val activity = Phone.launch()
        activity.findViewById<android.view.View>(R.id.country_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val regions = dialog.recyclerView
        Phone.waitFor("the regions") { regions.findViewHolderForAdapterPosition(3) != null }
        val labels = (0..3).map { Phone.text(regions.findViewHolderForAdapterPosition(it)!!.itemView, R.id.country_name) }
        // "All" comes first with the total, then countries by server count; the test fixes the
        // United States before South Korea at two each.
        assertEquals(listOf("All (8)", "Japan (3)", "United States (2)", "South Korea (2)"), labels)

        regions.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Phone.waitFor("the Japanese servers") { Phone.list(activity).adapter!!.itemCount == 3 }
        assertFalse(dialog.isShowing)
        assertEquals("JP", AppPreferences.currentCountryCode)
        assertEquals("Japan", activity.findViewById<TextView>(R.id.text_current_country).text)
        // The flag is checked by the resource it was created from.
        assertEquals(R.mipmap.jp, shadowOf(activity.findViewById<ImageView>(R.id.country_image).drawable).createdFromResId)
    }

    @Test
    fun theSavedCountryIsKeptAndACountryWithoutServersFallsBackToAll() {
        // This is set before launch so the main screen reads it at start; Phone.boot leaves
        // preferences untouched.
        AppPreferences.currentCountryCode = "CA"
        val activity = Phone.launch()
        assertEquals("Canada", activity.findViewById<TextView>(R.id.text_current_country).text)
        // Canada has no sample server, so all eight stay listed while the label still reads
        // Canada.
        assertEquals(8, Phone.list(activity).adapter!!.itemCount)
        val picker = activity.findViewById<RecyclerView>(R.id.country_picker)
        Phone.waitFor("the picker on Canada") { centred(picker, 2) }
    }
}
