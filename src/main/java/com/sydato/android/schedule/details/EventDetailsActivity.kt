package com.sydato.android.schedule.details

import android.content.Context
import android.content.Intent
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ModuleActivity

/**
 * A session's details screen, for a guide's session or an ad-hoc meeting. What it shows (header, quick info,
 * tracks, actions) comes with the details screens; today it is the guide screen that a reminder opens.
 */
class EventDetailsActivity : ModuleActivity() {

    companion object {
        const val EVENT_ID = "event_id"
        const val IS_AD_HOC = "is_ad_hoc"

        @JvmStatic
        @JvmOverloads
        fun getIntent(context: Context, guideId: Int, eventId: Long, isAdHoc: Boolean = false): Intent {
            val intent = Intent(context, EventDetailsActivity::class.java)
            GuideParams(guideId).setAsExtras(intent)
            intent.putExtra(EVENT_ID, eventId)
            intent.putExtra(IS_AD_HOC, isAdHoc)
            return intent
        }
    }
}
