/*
 * Hosts a single ScheduleContainerFragment and keeps a reference to it so refresh() can be
 * forwarded from outside. The two static start helpers build the launching intent: one narrows the
 * schedule to one track with a title, the other passes an attending flag, and both add guide
 * params for GlobalsUtil.GUIDE_ID.
 */
package com.sydato.android.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.SingleFragmentModuleActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.filter.FilterItem
import com.sydato.util.Util1

class ScheduleActivity : SingleFragmentModuleActivity() {
    /**
     * Stays null until makeFragment runs, so refresh() before then does nothing.
     */
    private var fragment: ScheduleContainerFragment? = null

    override fun makeFragment(): Fragment {
        val fragment = ScheduleContainerFragment().apply {
            // Inside apply, this is the new fragment, so the outer property must be qualified; the
            // local val shadows its name.
            this@ScheduleActivity.fragment = this
        }
        Util1.transferExtras(this@ScheduleActivity, fragment)
        return fragment
    }

    fun refresh() {
        fragment?.refresh()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, track: FilterItem) {
            Intent(context, ScheduleActivity::class.java).apply {
                // The track id is stored as a string, so whoever reads "tracks" must parse it
                // back.
                putExtra("tracks", track.id.toString())
                putExtra("title", track.title)
                GuideParams(GlobalsUtil.GUIDE_ID).setAsExtras(this)
                context.startActivity(this)
            }
        }

        @JvmStatic
        fun start(context: Context, isAttending: Boolean) {
            Intent(context, ScheduleActivity::class.java).apply {
                val extras = Bundle()

                // The flag is written into a separate Bundle through ScheduleUtil, which owns the
                // key, and then merged into the intent.
                ScheduleUtil.setIsAttending(extras, isAttending)

                putExtras(extras)
                GuideParams(GlobalsUtil.GUIDE_ID).setAsExtras(this)
                context.startActivity(this)
            }
        }
    }
}
