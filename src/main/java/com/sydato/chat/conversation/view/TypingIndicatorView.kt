/*
 * A text view that says who is typing, sliding up from below as it fades in and sliding back down
 * as it fades out. After its first layout it is moved down by its own height and made transparent.
 * Each show or hide cancels any running animation and starts a 200ms pair of translation and alpha
 * animations. While it runs, offsetListener receives how much of the view's height is exposed, so
 * the list can pad itself.
 */
package com.sydato.chat.conversation.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.sydato.chat.R
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.themeable.ChameleonGBCompatTextView
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.LayoutUtil

class TypingIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
) : ChameleonGBCompatTextView(context, attrs) {
    /**
     * An animator that animates in or out a translation y to offset the list
     * view when this view is visible or not visible.
     */
    private var animator: AnimatorSet? = null

    /**
     * A listener for when the offset changes.
     */
    var offsetListener: OffsetListener? = null

    init {

        LayoutUtil.afterLayout(this, object : LayoutUtil.LayoutListener {
            override fun onLayout() {
                // Starts hidden, shifted down by its full height and fully transparent; this waits
                // for layout because height is zero until the view is measured.
                setTranslationY(height.toFloat())
                setAlpha(0f)
            }
        })

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd))
    }

    /**
     * Animates the view in and fires off the offset listener.
     */
    private fun animateIn() {
        // Cancelling first stops an earlier in or out animation from competing with the new one
        // over the same properties.
        if (animator != null) {
            animator!!.cancel()
        }
        val animationY = ObjectAnimator.ofFloat<View>(this, View.TRANSLATION_Y, 0f)

        animationY.addUpdateListener { animation ->
            if (offsetListener != null) {
                // The offset is height minus the current translation: with height 60, a
                // translation of 60 gives 0, 30 gives 30, and 0 gives 60.
                offsetListener!!.onOffsetChanged((height - animation.animatedValue as Float).toInt())
            }
        }

        val animationAlpha = ObjectAnimator.ofFloat<View>(this, View.ALPHA, 1f)

        animator = AnimatorSet()
        animator!!.playTogether(animationY, animationAlpha)
        animator!!.duration = 200
        // Entry decelerates into place, while the exit below accelerates away.
        animator!!.interpolator = DecelerateInterpolator()
        animator!!.start()
    }

    private fun animateOut() {
        if (animator != null) {
            animator!!.cancel()
        }

        // Slides down by its full height, so the last offset reported is 0.
        val animationY = ObjectAnimator.ofFloat<View>(this, View.TRANSLATION_Y, height.toFloat())

        animationY.addUpdateListener { animation ->
            if (offsetListener != null) {
                offsetListener!!.onOffsetChanged((height - animation.animatedValue as Float).toInt())
            }
        }

        val animationAlpha = ObjectAnimator.ofFloat<View>(this, View.ALPHA, 0f)

        animator = AnimatorSet()
        animator!!.playTogether(animationY, animationAlpha)
        animator!!.duration = 200
        animator!!.interpolator = AccelerateInterpolator()
        animator!!.start()
    }

    override fun applyTheme(theme: AppTheme) {
        super.applyTheme(theme)
        // The background is read again from the app background resource rather than from the theme
        // argument.
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd))
    }

    fun hide() {
        animateOut()
    }

    fun setUser(userMetadata: UserMetadata) {
        setText(context.getString(R.string.CHAT_TYPING_INDICATOR_TEXT,
                UserUtil.getName(userMetadata.firstName, userMetadata.lastName)))
    }

    fun show() {
        animateIn()
    }

    interface OffsetListener {
        fun onOffsetChanged(offset: Int)
    }
}
