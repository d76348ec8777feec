/*
 * Lets the user pick a guide location and returns it to the caller. makeIntent adds only guide
 * params, and onCreate passes the activity's guide to AdHocLocationSelectView. The chosen location
 * comes back as a GuideLocationSelectedEvent on the default EventBus, handled on the main thread.
 * It is stored under LOCATION_KEY with RESULT_OK before the activity finishes. The subscription
 * lasts only from onResume to onPause, so events posted while this screen is not in front are not
 * handled here.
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
import com.sydato.android.schedule.adhoc.GuideLocationSelectedEvent
import com.sydato.android.schedule.adhoc.view.AdHocLocationSelectView
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.util.ActionBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AdHocLocationSelectActivity : GuideActivity() {
    companion object {
        /**
         * Request code for callers to pass when starting this for a result and to match in
         * onActivityResult.
         */
        const val LOCATION_REQUEST_CODE = 1468
        const val LOCATION_KEY = "LOCATION"
        fun makeIntent(context : Context, guideId : Long) : Intent {
            return Intent(context, AdHocLocationSelectActivity::class.java).also {
                GuideParams(guideId).setAsExtras(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adhoc_location_select)
        // The view gets its guide before the toolbar is configured.
        findViewById<AdHocLocationSelectView>(R.id.adHocLocationSelectView).init(this.guide)
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ADD_LOCATION)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24, R.color.navbar_icon_primary)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.search_menu, menu)
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GuideLocationSelectedEvent) {
        val guestData: Intent = Intent()
        // This putExtra overload needs GuideLocation to be Parcelable or Serializable.
        guestData.putExtra(LOCATION_KEY, event.location)
        setResult(Activity.RESULT_OK, guestData)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
            finish()
            return true
        }
        if (item.getItemId() == R.id.search) {
            val searchView: ComponentSearchView? =
                findViewById<ComponentSearchView?>(R.id.searchView)
            searchView?.setVisibility(View.VISIBLE)
            findViewById<ComponentSearchView>(R.id.searchView).focusEditText()
        }
        // A search selection still falls through to the superclass handler.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with registering in onResume, which keeps EventBus from seeing
        // a second registration of the same subscriber.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
}
