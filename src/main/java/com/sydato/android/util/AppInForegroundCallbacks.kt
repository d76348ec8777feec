/*
 * Registered as activity lifecycle callbacks, it counts started activities and tells
 * GuideAccessManager the app was opened each time that count rises from zero. A stop caused by a
 * configuration change is not counted, and neither is the start that follows it.
 */
package com.sydato.android.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.sydato.android.attendance.util.GuideAccessManager

/** Counts the app's started screens: when the first starts again, the app is back from the background, as if opened. */
class AppInForegroundCallbacks : Application.ActivityLifecycleCallbacks {

    private var started = 0
    private var changingConfig = false

    override fun onActivityStarted(activity: Activity) {
        if (changingConfig) {
            changingConfig = false
        } else if (started++ == 0) {
            GuideAccessManager.get().onAppOpened()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A rotating activity neither decrements here nor increments on its restart, so the count
        // holds and no open is reported.
        if (activity.isChangingConfigurations) changingConfig = true else started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
