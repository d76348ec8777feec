/*
 * Drives the filter bottom sheet and the filter count button under Robolectric. Each test opens
 * the sheet over an AppCompat activity with two track items and clicks its views. It then checks
 * the ordered strings the listener appended to heard. setUp has to run first so that the activity
 * exists and carries the app theme before anything is inflated with it.
 */
package com.sydato.ui.component.filter

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.component.ComponentButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FiltersTest {

    private lateinit var activity: Activity
    private val keynotes = GuideTrackFilterItem(GuideTrack(1L, "Keynotes", "#ff0000", 1))
    private val workshops = GuideTrackFilterItem(GuideTrack(2L, "Workshops", "#00ff00", 2))
    /**
     * Each listener callback appends one string here, so the assertions check both which callbacks
     * ran and in what order.
     */
    private val heard = mutableListOf<String>()

    private val listener = object : FilterBottomSheetDialog.Listener {
        // Titles are sorted so the recorded string does not depend on the iteration order of the
        // set.
        override fun onFiltersUpdated(newCheckedTracks: MutableSet<FilterItem>) { heard.add("updated " + newCheckedTracks.map { it.title }.sorted()) }
        override fun onFiltersCleared() { heard.add("cleared") }
        override fun onFilterDialogDismissed() { heard.add("dismissed") }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The sheet and the button are inflated with this activity as their context, so they pick
        // up the theme set here.
        activity.setTheme(R.style.Theme_Sydato)
    }

    private fun openSheet(checked: Set<FilterItem>): FilterBottomSheetDialog {
        val sheet = FilterBottomSheetDialog(activity, listOf(keynotes, workshops), checked, listener)
        sheet.show()
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the list by hand makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition can return a holder instead of null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return sheet
    }

    @Test
    fun choosingFiltersHandsTheSelectionBackAndTheButtonCountsThem() {
        val sheet = openSheet(emptySet())
        val apply = sheet.findViewById<ComponentButton>(R.id.applyFilters)
        // With nothing checked, apply starts disabled.
        assertFalse(apply.isEnabled)

        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 1 is workshops, the second item in the list passed to the sheet, which is why
        // the update names Workshops.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(apply.isEnabled)
        apply.performClick()
        // Apply reports the dismissal before the update.
        assertEquals(listOf("dismissed", "updated [Workshops]"), heard)

        val button = LayoutInflater.from(activity).inflate(R.layout.filter_action_button, null) as FilterActionButton
        activity.setContentView(button)
        button.setFilterCount(1, false)
        // Idling the main looper runs any tasks posted by setFilterCount before the label is read.
        ShadowLooper.idleMainLooper()
        assertEquals("1", button.findViewById<TextView>(R.id.filterCount).text.toString())
    }

    @Test
    fun clearingResetsTheSelection() {
        val sheet = openSheet(setOf(keynotes))

        // The sheet starts with keynotes checked, and reset is expected to dismiss and then clear,
        // with no update carrying the old selection.
        sheet.findViewById<ComponentButton>(R.id.resetFilters).performClick()

        assertEquals(listOf("dismissed", "cleared"), heard)
    }
}
