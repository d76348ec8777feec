/*
 * Reports an analytics event when the navigation drawer opens, labelled as a swipe or a tap.
 * Drawer state changes are recorded in openMethod, skipping the settling state. When the drawer
 * opens, a swipe is reported only if the last recorded state was dragging. Selecting the home menu
 * item reports a tap.
 */
package com.sydato.android.home.util

import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.view.HackyDrawerLayout

open class GBActionBarDrawerToggle(
    activity: AppCompatActivity,
    drawerLayout: DrawerLayout
) : ActionBarDrawerToggle(activity, drawerLayout, R.string.OPEN_BUTTON, R.string.CLOSE), HackyDrawerLayout.Listener {

    /**
     * Starts at -1, meaning no state recorded. Otherwise it holds the last drawer state other than
     * settling. It is reset to -1 after every open.
     */
    private var openMethod: Int = -1

    override fun onDrawerClosed(view: View) {
        super.onDrawerClosed(view)
    }

    override fun onDrawerOpened(view: View) {
        super.onDrawerOpened(view)

        if (openMethod == DrawerLayout.STATE_DRAGGING) {
            sendDrawerMetricEvent(true)
        }

        // Resets so that a drag left over from an earlier open cannot mark the next open as a
        // swipe.
        openMethod = -1
    }

    override fun onDrawerStateChanged(newState: Int) {
        super.onDrawerStateChanged(newState)

        // Settling is skipped so that a drag, then settling, then open still leaves STATE_DRAGGING
        // recorded and reports "swipe".
        if (newState != DrawerLayout.STATE_SETTLING) {
            openMethod = newState
        }
    }

    override fun onBackPressed(hackyDrawerLayout: HackyDrawerLayout?): Boolean {
        // Always returns true, whatever drawer layout is passed in.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reports a tap for every home item selection, then lets the base toggle handle the item.
        if (item.itemId == android.R.id.home) {
            sendDrawerMetricEvent(false)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends the event "MenuDrawerOpened" with open_method set to "swipe" when the flag is true and
     * "tap" otherwise.
     */
    fun sendDrawerMetricEvent(openBySwipe: Boolean) {
        var method = if (openBySwipe) "swipe" else "tap"

        val event = TrackerEventBuilder()
            .setEvent("MenuDrawerOpened")
            .addProperty("open_method", method)
            .build()
        AnalyticsTrackerUtil.trackEvent(event)
    }
}
