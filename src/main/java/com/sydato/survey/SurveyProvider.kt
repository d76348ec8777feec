package com.sydato.survey

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sydato.module_common.GuideParams
import com.sydato.util.router.FragmentResolver

/** The survey as a fragment of the guide's container: the survey's intent extras, the guide and the title. */
class SurveyProvider : FragmentResolver.FragmentProvider {

    override fun createFragment(intent: Intent, guideId: Int, title: String?): Fragment {
        val fragment = SurveyFragment()
        // Copies the intent's extras, or starts empty when there are none, so adding the guide and
        // title leaves the intent unchanged.
        fragment.arguments = Bundle(intent.extras ?: Bundle()).apply {
            putInt(GuideParams.GUIDE_ID, guideId)
            putString("title", title)
        }
        return fragment
    }
}
