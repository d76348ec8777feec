/*
 * Builds the intent that opens the session details screen for a guide. It carries the session id
 * and whether the session is an ad hoc meeting.
 */
package com.sydato.android.schedule.details

import android.content.Context
import android.content.Intent
import com.sydato.android.app.activity.guide.details.DetailsActivity
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ModuleActivity

/** A session's details screen: its header, time, location, rating, description and links. */
class EventDetailsActivity : DetailsActivity(1) {

    companion object {
        /**
         * The session id uses ModuleActivity.ID as its key, so code reading that key finds it.
         */
        const val EVENT_ID = ModuleActivity.ID
        const val IS_AD_HOC = "is_ad_hoc"

        @JvmStatic
        @JvmOverloads
        fun getIntent(context: Context, guideId: Int, eventId: Long, isAdHoc: Boolean = false): Intent {
            val intent = Intent(context, EventDetailsActivity::class.java)
            GuideParams(guideId).setAsExtras(intent)
            intent.putExtra(EVENT_ID, eventId)
            // isAdHoc defaults to false, so callers of the shorter overload open a regular
            // session.
            intent.putExtra(IS_AD_HOC, isAdHoc)
            return intent
        }
    }
}
