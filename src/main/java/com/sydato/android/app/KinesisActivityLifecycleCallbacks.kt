/*
 * Tracks whether the app is in the foreground from activity resume and pause callbacks, and
 * reports each change to the tracker. A resume after background calls onApplicationForeground at
 * once. A pause schedules a check on the main looper CHECK_DELAY ms later, which reports
 * background only if no activity has resumed since. Each resume or pause cancels any pending
 * check, so moving from one activity to another produces no background/foreground pair.
 */
package com.sydato.android.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.sydato.android.controller.analytics.KinesisTracker

import java.lang.ref.WeakReference

class KinesisActivityLifecycleCallbacks(private val mKinesisTracker: KinesisTracker) : Application.ActivityLifecycleCallbacks {

    private var mCurrentActivity: WeakReference<Activity>? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var mIsForeground: Boolean = false
    private var check: Runnable? = null
    /**
     * Starts true, and mIsForeground starts false, so the first resume reports foreground.
     */
    private var mPaused = true

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // Not needed since we are using onActivityResumed
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = WeakReference(activity)
        mPaused = false
        // Captured before the flag is set, so only the first resume after background calls
        // onApplicationForeground.
        val wasBackground = !mIsForeground
        mIsForeground = true

        if (check != null) {
            mHandler.removeCallbacks(check!!)
        }

        if (wasBackground) {
            mKinesisTracker.onApplicationForeground()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        mCurrentActivity = null
        mPaused = true
        if (check != null) {
            mHandler.removeCallbacks(check!!)
        }

        check = object : Runnable {
            override fun run() {
                // A resume within the delay clears mPaused and removes this runnable, so
                // background is reported only after a quiet pause.
                if (mIsForeground && mPaused) {
                    mIsForeground = false
                    mKinesisTracker.onApplicationBackground()
                }
            }
        }
        mHandler.postDelayed(check!!, CHECK_DELAY)
    }

    override fun onActivityStopped(activity: Activity) {
        // Not needed since we are using onActivityPaused
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    companion object {
        /**
         * Delay in milliseconds between a pause and the background check.
         */
        private const val CHECK_DELAY = 500L
    }
}
