/*
 * Shows how many filters are active on a button: a selected-state icon is revealed or hidden with
 * a circular reveal, and a count label scales between 1 and 0. setFilterCount drives both, but a
 * reveal needs the icon laid out, so until the LayoutUtil.afterLayoutAttached callback has fired
 * the icon change is queued in that callback while the count animates at once. iconSelected holds
 * the state the last finished reveal reached, so a repeated call with the same state does nothing.
 */
package com.sydato.ui.component.filter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.sydato.ui.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.LayoutUtil
import com.sydato.ui.util.ShapeBuilder
import com.sydato.util.DimensionUtil

/**
 * View for the filter button in the main action bar
 *
 * Uses the android ViewAnimationUtils#createCircularReveal to animate filter state, and ViewPropertyAnimator to
 * animate the count change.
 */
internal class FilterActionButton(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs) {

    /**
     * Reveal radius and the basis of the reveal centre: 24dp converted to pixels.
     */
    private val iconWidth = DimensionUtil.dpToPx(context, 24F).toFloat()
    private val duration = 200L

    /**
     * Set once the icon's layout callback has fired; from then on icon changes run immediately
     * instead of being queued.
     */
    private var iconLayoutRun = false
    /**
     * Updated only in onAnimationEnd, so a call made while a reveal is still running compares
     * against the state before that reveal.
     */
    private var iconSelected = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        val shape = ShapeBuilder.oval().build()
        val drawable = ShapeDrawable(shape)
        drawable.paint.color = AppThemeUtil.getColor(context, R.color.navbar_bgd)

        LayoutUtil.afterLayoutAttached(findViewById<ImageView>(R.id.filterIconSelected),
            object : LayoutUtil.LayoutAttachedListener {
                override fun onLayoutAttached() {
                    iconLayoutRun = true
                }
            })
        findViewById<ImageView>(R.id.filterIconSelected).background = drawable
    }

    fun setFilterCount(count: Int, animate: Boolean) {
        if (iconLayoutRun) {
            animateIconState(filterCount = count > 0, animate = animate)
        } else {
            // createCircularReveal cannot start on a detached view, so before layout the state
            // change waits for the callback, which also marks layout as done.
            LayoutUtil.afterLayoutAttached(findViewById<ImageView>(R.id.filterIconSelected),
                object : LayoutUtil.LayoutAttachedListener {
                    override fun onLayoutAttached() {
                        iconLayoutRun = true
                        animateIconState(filterCount = count > 0, animate = animate)
                    }
                })
        }
        animateCount(count, animate)
    }

    private fun animateCount(count: Int, animate: Boolean) {
        val countVisible = count > 0
        // A count of 0 shrinks the label to nothing and any positive count shows it at full size;
        // for 0 the text is left as it was, so the old number stays visible while it shrinks.
        val scale = if (countVisible) 1F else 0F

        if (countVisible) {
            findViewById<FilterTextView>(R.id.filterCount).text = "$count"
        }

        val duration = if (animate) duration else 0L
        // Cancelling first stops an earlier scale from finishing after this one; when animate is
        // false the duration is 0 and the scale applies at once.
        findViewById<FilterTextView>(R.id.filterCount).animate().cancel()
        findViewById<FilterTextView>(R.id.filterCount).animate().setDuration(duration)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .scaleX(scale).scaleY(scale).start()
    }

    private fun animateIconState(filterCount: Boolean, animate: Boolean) {
        // don't do anything if we are in the selected state already
        if (filterCount == iconSelected) {
            return
        }
        val duration = if (animate) duration else 0L
        // Showing grows the clip from 0 to iconWidth, and hiding shrinks it back to 0.
        val startRadius = if (filterCount) 0F else iconWidth
        val endRadius = if (filterCount) iconWidth else 0F
        // The centre lies 45 degrees from the middle toward the top-right, on a circle of radius
        // iconWidth/2. For example, with iconWidth 48px, x = 24 * 1.707 ≈ 40 and y = 24 * 0.293 ≈
        // 7.
        val reveal = ViewAnimationUtils.createCircularReveal(findViewById<ImageView>(R.id.filterIconSelected),
            (iconWidth / 2 * (1 + Math.sin(Math.PI / 4))).toInt(),
            (iconWidth / 2 * (1 - Math.sin(Math.PI / 4))).toInt(),
            startRadius,
            endRadius)

        // The icon is made visible even when hiding, so the shrinking clip can be seen; it is set
        // to GONE only when the reveal ends.
        findViewById<ImageView>(R.id.filterIconSelected).visibility = View.VISIBLE
        reveal.duration = duration
        reveal.interpolator = AccelerateDecelerateInterpolator()
        reveal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (!filterCount) {
                    findViewById<ImageView>(R.id.filterIconSelected).visibility = View.GONE
                }
                iconSelected = filterCount
            }
        })
        reveal.start()
    }

}
