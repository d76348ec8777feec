/*
 * Screen for choosing guests, identified by long ids, and returning them to the caller. makeIntent
 * adds guide params and an optional INITIAL_GUESTS array, which getInitialGuests reads back. In
 * the menu, home asks AdHocGuestSelectView to warn about unsaved changes or finish, search shows
 * and focuses the search view, and done takes the view's guests and finishes with them under
 * GUESTS. The caller must start it for a result to receive them.
 */
package com.sydato.android.schedule.adhoc.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.sydato.android.R
import com.sydato.android.schedule.adhoc.view.AdHocGuestSelectView
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.util.ActionBarUtil

class AdHocGuestSelectActivity : GuideActivity() {
    companion object {
        /**
         * INITIAL_GUESTS carries the input ids and GUESTS carries the result ids.
         */
        const val INITIAL_GUESTS = "INITIAL_GUESTS"
        const val GUESTS = "GUESTS"
        fun makeIntent(context: Context, guideId: Long, initialGuests: LongArray?): Intent {
            return Intent(
                context,
                AdHocGuestSelectActivity::class.java
            ).apply {
                GuideParams(guideId).setAsExtras(this)
                // With a null array no extra is added, so getInitialGuests returns null rather
                // than an empty array.
                initialGuests?.let {
                    val extras = Bundle()
                    extras.putLongArray(INITIAL_GUESTS, initialGuests)
                    putExtras(extras)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_adhoc_guest_select)
        val guests = getIntent().getLongArrayExtra(GUESTS)

        // The toolbar is optional in the layout and is only set up when it is present.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ADD_GUESTS)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            ActionBarUtil.setBackButtonIcon(
                this,
                R.drawable.ic_arrowback_24,
                R.color.navbar_icon_primary
            )
        }
    }

    fun getInitialGuests(): LongArray? {
        return getIntent().getLongArrayExtra(INITIAL_GUESTS)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.adhoc_guests, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            findViewById<AdHocGuestSelectView>(R.id.adhocGuestSelectView)
                .showUnsavedChangesWarningOrFinish()
        } else if (item.getItemId() == R.id.search) {
            val searchView: ComponentSearchView? =
                findViewById<ComponentSearchView?>(R.id.searchView)
            // The view is made visible before its edit text is focused.
            searchView?.visibility = View.VISIBLE
            findViewById<ComponentSearchView>(R.id.searchView).focusEditText()
        } else if (item.getItemId() == R.id.done) {
            finishWithResult(findViewById<AdHocGuestSelectView>(R.id.adhocGuestSelectView)
                    .guests)
        }
        // Returns false even for the items it handled, so normal menu processing continues.
        return false
    }

    // We need to send back the resulting guests
    fun finishWithResult(selectedGuests: LongArray) {
        val guestData: Intent = Intent()
        guestData.putExtra(GUESTS, selectedGuests)
        // The result must be set before finishing for the caller's onActivityResult to receive it.
        setResult(Activity.RESULT_OK, guestData)
        super.finish()
    }
}
