/*
 * Builds the attendee fragment for a guide opened through the router, passing it only the guide
 * id. The intent and title are not used.
 */
package com.sydato.attendees

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sydato.module_common.GuideParams
import com.sydato.util.router.FragmentResolver

/** The attendee directory as a fragment of the guide's container. */
class AttendeesFragmentProvider : FragmentResolver.FragmentProvider {

    override fun createFragment(intent: Intent, guideId: Int, title: String?): Fragment {
        val fragment = AttendeesFragment()
        // The guide id is the only argument, stored under the GuideParams key.
        fragment.arguments = Bundle().apply { putInt(GuideParams.GUIDE_ID, guideId) }
        return fragment
    }
}
