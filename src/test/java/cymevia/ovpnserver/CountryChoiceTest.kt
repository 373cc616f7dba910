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
        Phone.waitFor("the picker's cards") { picker.findViewHolderForAdapterPosition(1) != null }
        val card = picker.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("United States", Phone.text(card, R.id.country_name))

        card.findViewById<android.view.View>(R.id.container).performClick()
        Phone.waitFor("the US servers") { Phone.list(activity).adapter!!.itemCount == 2 }
        assertEquals("United States", Phone.text(Phone.row(activity, 0), R.id.country_name))
        assertEquals("US", AppPreferences.currentCountryCode)
    }

    @Test
    fun theRegionDialogListsCountriesByServerCountAndSetsTheChoice() {
        val activity = Phone.launch()
        activity.findViewById<android.view.View>(R.id.country_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val regions = dialog.recyclerView
        Phone.waitFor("the regions") { regions.findViewHolderForAdapterPosition(3) != null }
        val labels = (0..3).map { Phone.text(regions.findViewHolderForAdapterPosition(it)!!.itemView, R.id.country_name) }
        assertEquals(listOf("All (8)", "Japan (3)", "United States (2)", "South Korea (2)"), labels)

        regions.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Phone.waitFor("the Japanese servers") { Phone.list(activity).adapter!!.itemCount == 3 }
        assertFalse(dialog.isShowing)
        assertEquals("JP", AppPreferences.currentCountryCode)
        assertEquals("Japan", activity.findViewById<TextView>(R.id.text_current_country).text)
        assertEquals(R.mipmap.jp, shadowOf(activity.findViewById<ImageView>(R.id.country_image).drawable).createdFromResId)
    }

    @Test
    fun theSavedCountryIsKeptAndACountryWithoutServersFallsBackToAll() {
        AppPreferences.currentCountryCode = "CA"
        val activity = Phone.launch()
        assertEquals("Canada", activity.findViewById<TextView>(R.id.text_current_country).text)
        assertEquals(8, Phone.list(activity).adapter!!.itemCount)
        val picker = activity.findViewById<RecyclerView>(R.id.country_picker)
        Phone.waitFor("the picker on Canada") { picker.findViewHolderForAdapterPosition(2) != null }
        assertEquals(2, (picker.layoutManager as android.support.v7.widget.LinearLayoutManager).findFirstVisibleItemPosition())
    }
}
