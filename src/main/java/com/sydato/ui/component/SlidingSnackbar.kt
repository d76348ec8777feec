/*
 * Slides a text bar up from below its resting place, holds it for waitDuration milliseconds, then
 * slides it back down. The private state moves through HIDDEN, SLIDING_IN, VISIBLE and
 * SLIDING_OUT, then back to HIDDEN. Animation-end callbacks and a delayed hide runnable drive each
 * step, and a new showText call made while the bar is not hidden resets it first.
 */
package com.sydato.ui.component

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.sydato.ui.util.LayoutUtil

class SlidingSnackbar(context: Context, attributeSet: AttributeSet) : TextView(
    context,
    attributeSet
) {

    private var currentState: CurrentState = CurrentState.HIDDEN
    var waitDuration: Long = 2000
    var animationDuration: Long = 250

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after layout because height is only known then, and the bar starts pushed down by
        // its full height so it sits off its resting spot until shown.
        LayoutUtil.afterLayout(
            this,
            object : LayoutUtil.LayoutListener {
                override fun onLayout() {
                    translationY = height.toFloat()
                }
            }
        )
    }

    /**
     * When busy, reset forces HIDDEN, so the recursive call always takes the first branch and
     * recurses only once.
     */
    fun showText(text: String) {
        if (currentState == CurrentState.HIDDEN) {
            setText(text)
            animateIn()
        } else {
            reset()
            showText(text)
        }
    }

    fun showText(@StringRes resourceId: Int) {
        val text = context.resources.getString(resourceId)
        showText(text)
    }

    private fun animateIn() {
        currentState = CurrentState.SLIDING_IN
        animate()
            .translationY(0F)
            .setDuration(animationDuration)
            .setInterpolator(FastOutSlowInInterpolator())
            .setListener(animatorListener)
            .start()
    }

    private fun animateOut() {
        currentState = CurrentState.SLIDING_OUT
        animate()
            .translationY(height.toFloat())
            .setInterpolator(FastOutSlowInInterpolator())
            .setListener(animatorListener)
            .start()
    }

    /**
     * Stops any slide and pending hide, then snaps the bar back down to its starting offset.
     */
    private fun reset() {
        animate().cancel()
        removeCallbacks(hideRunnable)
        translationY = height.toFloat()
        currentState = CurrentState.HIDDEN
    }

    private fun setAnimationComplete() {
        currentState = CurrentState.HIDDEN
    }

    private fun waitDuration() {
        currentState = CurrentState.VISIBLE
        this.postDelayed(hideRunnable, waitDuration)
    }

    private val hideRunnable = object : Runnable {
        override fun run() {
            animateOut()
        }
    }

    private val animatorListener = object : Animator.AnimatorListener {
        // Only the end of a slide advances the state: sliding in leads to the timed wait, and
        // sliding out leads back to HIDDEN.
        override fun onAnimationEnd(animator: Animator?) {
            if (currentState == CurrentState.SLIDING_IN) {
                waitDuration()
            } else if (currentState == CurrentState.SLIDING_OUT) {
                setAnimationComplete()
            }
        }

        override fun onAnimationRepeat(animator: Animator?) {

        }

        override fun onAnimationCancel(animator: Animator?) {

        }

        override fun onAnimationStart(animator: Animator?) {

        }
    }

    private enum class CurrentState {
        HIDDEN,
        SLIDING_IN,
        VISIBLE,
        SLIDING_OUT
    }
}
