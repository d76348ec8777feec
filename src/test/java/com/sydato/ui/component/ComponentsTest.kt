/*
 * Exercises four UI components under Robolectric on a bare AppCompatActivity created fresh for
 * each test. It covers the loading button's tap gating, the empty state's text and action, the
 * speed dial's open and close callbacks and action taps, and the popup list's items and item taps.
 * Each component is built in code rather than inflated, so attributes come from Robolectric's
 * attribute-set builder. The speed dial's child views are added by hand before its inflation hook
 * runs. Animations are let finish by idling the main looper for a fixed time before the next tap.
 */
package com.sydato.ui.component

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydato.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @Test
    fun loadingButtonIgnoresTapsWhileLoadingAndComesBack() {
        val button = ComponentLoadingButton(activity, null)
        activity.setContentView(button)
        var taps = 0
        button.setOnClickListener { taps++ }

        button.performClick()
        // While loading, the tap just below must not reach the listener.
        button.setLoading(true)
        button.performClick()
        assertEquals(1, taps)

        button.setLoading(false, true)
        // 100 steps of 16 ms advance the main looper by 1.6 s, so the return from loading
        // completes before the next tap is counted.
        repeat(100) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        button.performClick()
        assertEquals(2, taps)

        // A disabled button drops taps as well, leaving the count at 2.
        button.isEnabled = false
        button.performClick()
        assertEquals(2, taps)
    }

    @Test
    fun emptyStateShowsItsTextAndAction() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.title, "Nothing yet")
            .addAttribute(R.attr.subtitle, "Sessions you add show here")
            .addAttribute(R.attr.button_text, "Browse")
            .build()
        val emptyState = ComponentEmptyState(activity, attrs)
        var tapped = false
        emptyState.button.setOnClickListener { tapped = true }

        emptyState.button.performClick()

        assertEquals("Browse", emptyState.button.text.toString())
        assertTrue(tapped)
        // No secondary text was given, so the secondary button stays hidden.
        assertEquals(View.GONE, emptyState.secondaryButton.visibility)
    }

    class TestDial(activity: Activity) : SpeedDialView(activity, Robolectric.buildAttributeSet().build()) {
        /**
         * There are two actions with ids 11 and 12 that differ only in their labels, so id 12 is
         * the Session action.
         */
        override fun getActions() = listOf(
            SpeedDialActionItemView.SpeedDialActionItem(11, R.color.app_bgd, R.color.app_bgd_icon_primary, R.drawable.ic_cancel_24, "Meeting"),
            SpeedDialActionItemView.SpeedDialActionItem(12, R.color.app_bgd, R.color.app_bgd_icon_primary, R.drawable.ic_cancel_24, "Session"))

        /**
         * Adds views with the ids fabContainer and fab, then calls onFinishInflate, which XML
         * inflation would call once the children are in place.
         */
        fun inflated() {
            addView(RelativeLayout(context).apply { id = R.id.fabContainer })
            addView(FloatingActionButton(context).apply { id = R.id.fab })
            onFinishInflate()
        }
    }

    @Test
    fun speedDialOpensAndClosesItsActionsAndReportsTheTappedOne() {
        // The theme is set before the dial and its floating action button are made from this
        // activity.
        activity.setTheme(R.style.Theme_Sydato)
        val dial = TestDial(activity)
        dial.inflated()
        activity.setContentView(dial)
        val heard = mutableListOf<String>()
        dial.listener = object : SpeedDialView.Listener {
            override fun onMenuExpanded() { heard.add("expanded") }
            override fun onMenuCollapsed() { heard.add("collapsed") }
        }
        var tapped = 0
        // The listener records the clicked view's parent id, and the test expects a tap on the
        // inner actionFab to reach it with the action's view (id 12) as that parent.
        dial.findViewById<SpeedDialActionItemView>(12).setOnClickListener { tapped = (it.parent as View).id }

        dial.findViewById<FloatingActionButton>(R.id.fab).performClick()
        // One second of main-looper time lets the opening finish before an action is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dial.findViewById<SpeedDialActionItemView>(12).findViewById<View>(R.id.actionFab).performClick()
        dial.findViewById<FloatingActionButton>(R.id.fab).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        // Tapping the action adds no event of its own; only the second main-button tap reports the
        // collapse.
        assertEquals(listOf("expanded", "collapsed"), heard)
        assertEquals(12, tapped)
    }

    @Test
    fun popupListShowsItsItemsAndActsOnATap() {
        val anchor = FrameLayout(activity)
        activity.setContentView(anchor)
        val popup = ComponentPopupList(activity, anchor, listOf("Edit", "Delete"))
        var chosen = ""
        popup.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long -> chosen = listOf("Edit", "Delete")[position] }

        popup.show()
        val list = popup.listView!!
        assertEquals(2, list.adapter.count)
        assertEquals("Delete", list.adapter.getItem(1))
        // The click at position 1 must be handled, and the listener maps it to "Delete".
        assertTrue(popup.performItemClick(1))
        assertEquals("Delete", chosen)
        // Choosing an item leaves the host activity open.
        assertFalse(activity.isFinishing)
    }
}
