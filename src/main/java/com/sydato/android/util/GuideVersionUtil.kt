package com.sydato.android.util

import android.content.Context
import com.sydato.android.R
import com.sydato.persistence.home.HomeGuide

/**
 * A guide without a minimum app version never needs an upgrade, and neither does one needing
 * exactly this version.
 */
object GuideVersionUtil {

    /** Whether the guide needs a newer version of this app than this one. */
    @JvmStatic
    fun needsAppUpgrade(context: Context, guide: HomeGuide): Boolean =
        guide.minAppVersion != null && guide.minAppVersion > context.resources.getInteger(R.integer.gb_version)
}
