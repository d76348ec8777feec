/*
 * Registers the schedule feature. It names ScheduleActivity as the host class and supplies a
 * factory that builds a ScheduleContainerFragment for a guide.
 */
package com.sydato.android.schedule

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.module_common.FeatureModule
import com.sydato.module_common.GuideParams
import com.sydato.util.router.FragmentResolver

/** The schedule, shown by [ScheduleActivity] or inside the guide's container. */
class ScheduleFeatureModule : FeatureModule {

    override fun getFragmentProviderClass() = ScheduleActivity::class.java

    override fun createFragmentProvider() = object : FragmentResolver.FragmentProvider {
        override fun createFragment(intent: Intent, guideId: Int, title: String?): Fragment =
            ScheduleContainerFragment().apply {
                // Copies the intent's extras, or starts empty when there are none. It then writes
                // the guide id and title over them, so these two win over any same-named extra.
                arguments = Bundle(intent.extras ?: Bundle()).apply {
                    putInt(GuideParams.GUIDE_ID, guideId)
                    putString(ScheduleContainerFragment.titleKey, title)
                }
            }
    }
}
