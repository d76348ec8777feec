/*
 * An abstract expandable floating-action-button menu. Subclasses supply the actions, and on
 * inflation one SpeedDialActionItemView per action is inflated and stacked above the main fab
 * inside fabContainer. Tapping the fab toggles the menu, which fades the visible action rows and
 * their labels in or out one row after another through an AnimatorSet. expanded flips as soon as a
 * toggle starts, and the listener is told at once. isAnimating is true from the set's start to its
 * end, and toggle ignores taps while it is set. themeFabLikeAction lets subclasses restyle the
 * main fab to match an action.
 */
package com.sydato.ui.component

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydato.ui.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DrawableUtil

abstract class SpeedDialView(context: Context, attributeSet: AttributeSet) :
    RelativeLayout(context, attributeSet) {

    private var expanded = false
    private var isAnimating = false

    /**
     * Read at inflation and again by getActionItemView, which maps by index, so it must return
     * equal items in the same order each time.
     */
    abstract fun getActions(): List<SpeedDialActionItemView.SpeedDialActionItem>

    interface Listener {
        fun onMenuExpanded()
        fun onMenuCollapsed()
    }

    var listener: Listener? = null
    private val actionViewList: MutableList<SpeedDialActionItemView> = mutableListOf()

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            toggle()
        }
        // The first action sits directly above the fab and each later one above the previous, so
        // list order runs bottom to top; for actions A, B, C, A is above the fab, B above A and C
        // above B.
        getActions().forEach { item ->
            val actionView = LayoutInflater.from(context).inflate(
                R.layout.fab_speed_dial_action,
                findViewById<RelativeLayout>(R.id.fabContainer),
                false
            ) as SpeedDialActionItemView
            actionView.bindObject(item)
            val actionViewLP = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            actionViewLP.addRule(RelativeLayout.ALIGN_PARENT_END)
            actionViewLP.addRule(RelativeLayout.ALIGN_END, findViewById<FloatingActionButton>(R.id.fab).id)
            val margin = context.resources.getDimensionPixelSize(R.dimen.base_v_padding_medium)
            // Adds a top margin of medium vertical padding and an end margin of item padding; the
            // left and bottom margins stay zero.
            actionViewLP.setMargins(0, margin, context.resources.getDimensionPixelSize(R.dimen.base_h_item_padding), 0)
            if (actionViewList.isEmpty()) {
                actionViewLP.addRule(RelativeLayout.ABOVE, findViewById<FloatingActionButton>(R.id.fab).id)
            } else {
                // Relies on the previous row's id set by bindObject; rows that share an id would
                // anchor to the wrong view.
                actionViewLP.addRule(RelativeLayout.ABOVE, actionViewList.last().id)
            }
            actionViewList.add(actionView)
            findViewById<RelativeLayout>(R.id.fabContainer).addView(actionView, actionViewLP)
        }
    }

    /**
     * The icon changes immediately. The background tint either animates from the fab's current
     * default tint colour to the new one over the platform's medium animation time, or is set at
     * once.
     */
    protected fun themeFabLikeAction(
        actionItem: SpeedDialActionItemView.SpeedDialActionItem,
        animated: Boolean
    ) {
        findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(
            DrawableUtil.createVectorDrawable(
                context!!,
                actionItem.fabIconRes,
                actionItem.fabIconColorRes
            )
        )
        val newFabBackgroundColor = AppThemeUtil.getColor(context, actionItem.fabColorRes)
        if (animated) {
            val previousFabBackgroundColor = findViewById<FloatingActionButton>(
                R.id.fab
            ).backgroundTintList?.defaultColor
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), previousFabBackgroundColor, newFabBackgroundColor)
            colorAnimation.interpolator = AccelerateInterpolator()
            colorAnimation.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            colorAnimation.addUpdateListener {
                findViewById<FloatingActionButton>(R.id.fab).backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int)
            }
            colorAnimation.start()
        } else {
            findViewById<FloatingActionButton>(R.id.fab).backgroundTintList = ColorStateList.valueOf(newFabBackgroundColor)
        }
    }

    /**
     * Finds the item's position in a fresh getActions() list and returns the row built at that
     * position; an item not in the list gives index -1 and the list access throws.
     */
    protected fun getActionItemView(actionItem: SpeedDialActionItemView.SpeedDialActionItem): SpeedDialActionItemView {
        val index = getActions().indexOf(actionItem)
        return actionViewList[index]
    }

    /**
     * Taps during a running fade are ignored, so a set that is still running is never reversed
     * halfway.
     */
    fun toggle() {
        if (!isAnimating) {
            if (!expanded) {
                expandFab()
            } else {
                collapseFab()
            }
        }
    }

    /**
     * Returns the started set so callers can wait on it; when already collapsed it returns an
     * empty set that is never started.
     */
    fun collapseFab(): AnimatorSet {
        if (!expanded) {
            return AnimatorSet()
        } else {
            expanded = false
            listener?.onMenuCollapsed()
            return createAnimatorSet(actionViewList.toList()) {
                createFadeOutAnimator(it)
            }.apply {
                // The first listener raises isAnimating when the set starts; the second clears it
                // when the set ends.
                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator?) {
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                        }

                        override fun onAnimationStart(animator: Animator?) {
                            isAnimating = true
                        }
                    }
                )

                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator?) {
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                            isAnimating = false
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                        }

                        override fun onAnimationStart(animator: Animator?) {
                        }
                    }
                )
                start()
            }
        }
    }

    /**
     * Same steps as collapseFab with fade-in animators, but the set is not returned.
     */
    fun expandFab() {
        if (expanded) {
            return
        } else {
            expanded = true
            listener?.onMenuExpanded()
            createAnimatorSet(actionViewList.toList()) {
                createFadeInAnimator(it)
            }.apply {
                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator?) {
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                        }

                        override fun onAnimationStart(animator: Animator?) {
                            isAnimating = true
                        }
                    }
                )

                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator?) {
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                            isAnimating = false
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                        }

                        override fun onAnimationStart(animator: Animator?) {
                        }
                    }
                )
                start()
            }
        }
    }

    /**
     * Fades from opaque to transparent over the platform's short animation time, decelerating.
     */
    private fun createFadeOutAnimator(view: View): Animator {
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1F, 0F).setDuration(
            resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        )
        animator.setInterpolator(DecelerateInterpolator())
        view.postInvalidate()
        return animator
    }

    /**
     * Fades from transparent to opaque over the short animation time, accelerating.
     */
    private fun createFadeInAnimator(view: View): Animator {
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0F, 1F).setDuration(
            resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        )
        animator.setInterpolator(AccelerateInterpolator())
        view.postInvalidate()
        return animator
    }

    /**
     * Chains the animation of each visible row after the one for the previous visible row, and
     * plays the row's label animation alongside it. GONE rows, such as those hidden by disable(),
     * are skipped. For rows A, B (GONE) and C, A and its label fade first, then C and its label.
     * Expanding and collapsing both pass the rows in stacking order, so each starts with the row
     * nearest the fab.
     */
    private fun createAnimatorSet(views: List<SpeedDialActionItemView>, animationCreatorCallback: (view: View) -> Animator): AnimatorSet {
        val animatorSet = AnimatorSet()

        var lastAnimator: Animator? = null
        views.forEach { view ->
            if (view.visibility == View.VISIBLE) {
                val animation = animationCreatorCallback(view)
                val animationBuilder = if (lastAnimator != null) {
                    animatorSet.play(animation).after(lastAnimator)
                } else {
                    animatorSet.play(animation)
                }
                view.getLabel()?.let { viewLabel ->
                    animationBuilder.with(animationCreatorCallback(viewLabel))
                }
                // Only visible rows become the anchor, so the next visible row follows the last
                // one actually animated.
                lastAnimator = animation
            }
        }

        return animatorSet
    }
}
