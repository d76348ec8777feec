package com.sydato.ui.ui.animation

import android.animation.Animator

/** An animator listener that hears nothing; subclasses pick what they hear. */
abstract class EmptyAnimatorListener : Animator.AnimatorListener {
    /**
     * Each callback does nothing, so subclasses override only the events they need.
     */
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
