/*
 * A bottom navigation bar for the identity scanner menu that switches between a translucent look
 * (dim black background, white icons) and an opaque themed look. Setting isTranslucent starts a
 * 300 ms animation. It blends the background, the selected item color and the alpha factor for
 * unselected items from their current values to the targets. The current* fields and
 * secondaryFactor are rewritten on every frame, so a switch mid-animation starts from the colors
 * actually showing.
 */
package com.sydato.android.identity.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sydato.android.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil

class IdentityBottomNavigationView(context: Context, attrs: AttributeSet)
    : BottomNavigationView(context, attrs) {

    private val bgdTranslucent = ColorUtil.adjustAlpha(Color.BLACK, .2f)
    private val bgdOpaque = AppThemeUtil.getColor(context, R.color.footer_bgd)
    private val iconSelectedTranslucent = Color.WHITE
    private val iconSelectedOpaque = AppThemeUtil.getColor(context, R.color.footer_icon_primary)
    private val secondaryFactorTranslucent = .7f
    private val secondaryFactorOpaque = .5f
    /**
     * Holds the running transition so that setColors() can cancel it before starting another.
     */
    private var animatorSet: AnimatorSet? = null
    var isTranslucent: Boolean = false
        set(value) {
            field = value
            refreshTranslucency()
        }

    /**
     * These initializers run after isTranslucent's initializer, so they read false and the bar
     * starts with opaque values.
     */
    private var secondaryFactor = if (isTranslucent) secondaryFactorTranslucent else secondaryFactorOpaque
    private var currentBackgroundColor = if (isTranslucent) bgdTranslucent else bgdOpaque
    private var currentPrimaryColor = if (isTranslucent) iconSelectedTranslucent else iconSelectedOpaque

    init {
        inflateMenu(R.menu.identity_scanner)
        // Applies the initial opaque style through the same animated path, starting and ending at
        // the opaque colors.
        refreshTranslucency()
    }

    private fun refreshTranslucency() {
        if (isTranslucent) {
            setColors(bgdTranslucent, iconSelectedTranslucent, true)
        } else {
            setColors(bgdOpaque, iconSelectedOpaque, false)
        }
    }

    private fun setButtonColors(@ColorInt primary: Int, secondaryFactor: Float) {
        this.currentPrimaryColor = primary
        this.secondaryFactor = secondaryFactor

        // Checked items use the primary color as is; unchecked ones get that color with its alpha
        // adjusted by secondaryFactor. The same list tints both text and icons.
        val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
        )

        val colors = intArrayOf(
                primary,
                ColorUtil.adjustAlpha(primary, secondaryFactor)
        )

        val listOfColors = ColorStateList(states, colors)

        itemTextColor = listOfColors
        itemIconTintList = listOfColors
    }

    private fun setColors(@ColorInt background: Int, @ColorInt primary: Int, isTranslucent: Boolean) {
        animatorSet?.cancel()
        animatorSet = AnimatorSet()
        val bgdAnimator = ObjectAnimator.ofArgb(currentBackgroundColor, background).apply {
            addUpdateListener { animation ->
                setBackgroundColor(animation.animatedValue as Int)
            }
        }

        // Captured before animating because setButtonColors() overwrites secondaryFactor on every
        // frame. Going from opaque to translucent at fraction 0.5 gives 0.5 + (0.7 - 0.5) * 0.5 =
        // 0.6.
        val secondaryFactorStart = secondaryFactor
        val secondaryFactorEnd = if (isTranslucent) secondaryFactorTranslucent else secondaryFactorOpaque
        val iconAnimation = ObjectAnimator.ofArgb(currentPrimaryColor, primary).apply {
            addUpdateListener { animation ->
                val currentPrimary = animation.animatedValue as Int
                setButtonColors(currentPrimary, secondaryFactorStart + (secondaryFactorEnd - secondaryFactorStart) * animation.animatedFraction)
            }
        }

        animatorSet?.playTogether(bgdAnimator, iconAnimation)
        animatorSet?.duration = 300
        animatorSet?.interpolator = AccelerateDecelerateInterpolator()
        animatorSet?.start()
    }

    /**
     * Recording the color here lets setColors() start its next animation from whatever background
     * is showing, including one set mid-animation.
     */
    override fun setBackgroundColor(color: Int) {
        this.currentBackgroundColor = color
        super.setBackgroundColor(color)
    }
}
