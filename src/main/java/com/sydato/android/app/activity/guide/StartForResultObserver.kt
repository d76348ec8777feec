package com.sydato.android.app.activity.guide

import android.app.Activity
import android.content.Intent
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.GuideActivity

/** Reopens the guide's screen once its update has been applied, so that it shows the new content. */
class StartForResultObserver(private val activity: GuideActivity) : ActivityDelegate.Observer() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != GuideUpdateActivity.GUIDE_UPDATE_CODE) return false
        // One-shot: it stops observing after the first update result, whatever its outcome.
        activity.activityObservable.unregister(this)
        if (resultCode == Activity.RESULT_OK) {
            activity.restart()
        }
        // The update's result is consumed here, even when cancelled.
        return true
    }
}
