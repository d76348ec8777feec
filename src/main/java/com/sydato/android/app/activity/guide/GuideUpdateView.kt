/*
 * Overlay for the guide update screen that sets the toolbar title and a guide header, and forwards
 * update results to its Listener. On attach, it hooks into the host activity's back handling. The
 * first back press shows a toast and opens a one-second window, and a second press inside that
 * window moves the app to the background. setup must run before any back press or result, because
 * listener is lateinit and would throw if unset.
 */
package com.sydato.android.app.activity.guide

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.sydato.android.R
import com.sydato.android.home.view.GuideTitleView
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guideset.guide.Guide

class GuideUpdateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val BACK_BUTTON_WARNING_DURATION: Long = 1000
    /**
     * Closes the warning window, so the next back press warns again instead of leaving.
     */
    private val backButtonWarningRunnable = Runnable { backButtonWarningShown = false }
    /**
     * The content width is the smaller of 800 px and 90% of the screen width; for example, a 1080
     * px screen gives 800, and a 720 px screen gives 648.
     */
    private val maxWidth = 800f
    private val maxScreenWidth: Float
    private val contentWidth: Int
    private var backButtonWarningShown: Boolean = false

    private lateinit var listener: Listener

    init {
        val resources = context.resources
        maxScreenWidth = resources.displayMetrics.widthPixels * .9f
        contentWidth = Math.min(maxWidth, maxScreenWidth).toInt()
    }

    interface Listener {
        fun moveToBackground()

        fun finish(success: Boolean)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val context = context
        // Back handling is registered only when the host is an ObservableActivity; otherwise no
        // double-press behaviour applies.
        if (context is ObservableActivity) {
            context.activityObservable?.register(object : ActivityDelegate.Observer() {
                override fun onBackPressed(): Boolean {
                    if (backButtonWarningShown) {
                        listener.moveToBackground()
                    } else {
                        Toast.makeText(getContext(), R.string.PRESS_BACK_AGAIN_TO_EXIT, Toast.LENGTH_SHORT).show()
                        postDelayed(backButtonWarningRunnable, BACK_BUTTON_WARNING_DURATION)
                        backButtonWarningShown = true
                    }
                    return true
                }
            })
        }
    }

    fun onError() {
        listener.finish(false)
    }

    fun onFinished() {
        listener.finish(true)
    }

    fun setup(listener: Listener, guide: Guide) {
        this.listener = listener
        findViewById<Toolbar>(R.id.toolbar).title = context.resources.getString(R.string.GUIDE_UPDATE_TITLE)
        findViewById<GuideTitleView>(R.id.guideHeader).setUp(guide, contentWidth)
    }
}
