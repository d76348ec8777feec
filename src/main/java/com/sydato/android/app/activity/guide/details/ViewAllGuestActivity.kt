/*
 * Shows every guest of a schedule item on its own screen. startActivity puts the schedule item id
 * and guide id into the intent. onCreate reads the id back and passes it with the guide to
 * AllGuestView, then sets up the toolbar with a close icon whose home action goes back.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.ui.util.ActionBarUtil

class ViewAllGuestActivity : GuideActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_guests)

        // Null only when the intent has no extras; if extras exist without this key, getLong
        // returns 0.
        val scheduleId = (intent.extras?.getLong(SCHEDULE_ITEM_ID))

        if (scheduleId != null) {
            findViewById<AllGuestView>(R.id.allGuestView).onCreate(scheduleId, guide)
        } else {
            findViewById<AllGuestView>(R.id.allGuestView).onCreate(null, guide)
        }

        // The toolbar is optional in the layout, so title and back icon are set only when it
        // exists.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ADHOC_SESSION_GUESTS)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24, R.color.navbar_icon_primary)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button shows the close icon set in onCreate and acts as back.
            onBackPressed()
        }

        // Returns false for every item, including after handling home.
        return false
    }

    companion object {
        private const val SCHEDULE_ITEM_ID = "SCHEDULE_ITEM_ID"

        /**
         * Start the Activity
         */
        fun startActivity(context: Context, guideId: Long, scheduleItemId: Long) {
            val intent = Intent(context, ViewAllGuestActivity::class.java)
            intent.putExtra(SCHEDULE_ITEM_ID, scheduleItemId)
            // The guide id travels as GuideParams extras next to the schedule item id.
            GuideParams(guideId).setAsExtras(intent)
            context.startActivity(intent)
        }
    }
}
