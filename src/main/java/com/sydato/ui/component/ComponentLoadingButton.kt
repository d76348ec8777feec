/*
 * Draws a rounded loading button as a FrameLayout stack of four children: a danger button, a
 * primary button, a tinted overlay and a progress bar, clipped to a rounded outline. setDanger
 * chooses which of the two buttons is shown. Clicks on the container, on either button or on the
 * overlay all go to this class's onClick, which passes them to the stored listener or vibrates
 * while the button is loading or disabled. setLoading shows the overlay and the progress bar at
 * once, with or without animation. It hides them after a 300 ms delay with an animation, and the
 * loading flag is cleared only when that hide animation ends without being cancelled.
 */
package com.sydato.ui.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.sydato.chameleon.core.StyleUtil
import com.sydato.models.ThemeColor
import com.sydato.ui.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.ChameleonGBComponentButton
import com.sydato.ui.themeable.ChameleonGBProgressBar
import com.sydato.ui.util.AppThemeUtil

open class ComponentLoadingButton(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs), AppThemeThemeable, View.OnClickListener {

    /**
     * Assigned only outside the layout editor. It is used only by vibrate, which runs from
     * onClick.
     */
    private lateinit var vibrator: Vibrator
    private val vibrateDuration: Long = 100
    /**
     * Shared by the outline and both buttons' corners. It is declared above the button properties,
     * so it is set before createButton and createDangerButton read it.
     */
    private val radius = resources.getDimension(R.dimen.home_corner_radius)

    private var onClick: View.OnClickListener? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * True while delayedHide is queued. Repeated setLoading(false) calls then queue it only once,
     * and setLoading(true) knows when it has to remove it.
     */
    private var postedHide = false
    /**
     * While true, clicks vibrate instead of reaching the listener. It is set to true in setLoading
     * and set back to false only at the end of a completed hide animation.
     */
    private var loading = false
    private var enabled = true

    /**
     * Clears the pending flag first, then always hides with animation, whatever the animate
     * argument was when loading began.
     */
    private val delayedHide = Runnable {
        postedHide = false
        setButtonVisibility(false /*loading*/, true /*animate*/)
    }

    private val button = createButton(attrs)
    private val dangerButton = createDangerButton(attrs)
    private val overlay = createOverlay()
    private val progressBar = createProgressBar()

    init {
        // The rounded outline, together with clipToOutline, clips every child to the corner
        // radius, including the square overlay and the progress bar.
        outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }

        clipToOutline = true

        // The overridden setOnClickListener below only stores the listener, so the superclass
        // method is called to make this view itself deliver clicks to onClick.
        super.setOnClickListener(this)

        if (!isInEditMode) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        button.setOnClickListener(this)
        dangerButton.setOnClickListener(this)
        overlay.setOnClickListener(this)

        // Later children draw on top, so the overlay covers whichever button is visible and the
        // progress bar sits above the overlay.
        this.addView(dangerButton)
        this.addView(button)
        this.addView(overlay)
        this.addView(progressBar)

        // Starts in the primary state: the primary button is visible, the danger button is gone
        // and the overlay has the primary tint.
        setDanger(false)
    }

    private fun createButton(attrs: AttributeSet?): ChameleonGBComponentButton {
        val theme = R.style.Button_Primary_Large
        val button = ChameleonGBComponentButton(ContextThemeWrapper(this.context, theme), attrs)
        StyleUtil.setStyle(button, theme)
        button.setCornerRadius(radius)
        button.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        return button
    }

    private fun createDangerButton(attrs: AttributeSet?): ChameleonGBComponentButton {
        val theme = R.style.Button_Danger_Large
        val button = ChameleonGBComponentButton(ContextThemeWrapper(this.context, theme), attrs)
        StyleUtil.setStyle(button, theme)
        button.setCornerRadius(radius)
        button.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        return button
    }

    private fun createOverlay(): View {
        val overlay = View(this.context)
        overlay.setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary))
        overlay.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        overlay.visibility = View.GONE
        return overlay
    }

    private fun createProgressBar(): ChameleonGBProgressBar {
        val theme = R.style.Progress_Small_AppBgd
        val progressBar = ChameleonGBProgressBar(ContextThemeWrapper(this.context, theme))
        StyleUtil.setStyle(progressBar, theme)
        val barMargin = resources.getDimensionPixelSize(R.dimen.base_h_padding_tight)

        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The bar fills the button except for an equal margin on every side.
        params.setMargins(barMargin, barMargin, barMargin, barMargin)

        progressBar.layoutParams = params
        progressBar.visibility = View.GONE

        return progressBar
    }

    /**
     * When loading is true the end values are scale 1, overlay alpha 1 and VISIBLE. Otherwise they
     * are scale 0, alpha 0 and GONE. The animated path cancels any running set and animates from
     * the current values for 150 ms after a 150 ms delay. The immediate path cancels and then
     * applies the end values directly.
     */
    private fun setButtonVisibility(loading: Boolean, animate: Boolean) {
        val scale = if (loading) 1f else 0f
        val visibility = if (loading) View.VISIBLE else View.GONE
        if (animate) {
            if (animatorSet != null) {
                animatorSet?.cancel()
            }
            animatorSet = AnimatorSet().apply {
                duration = 150
                startDelay = 150
                interpolator = if (loading) DecelerateInterpolator() else AccelerateInterpolator()
                playTogether(
                        ObjectAnimator.ofFloat(progressBar, "scaleX", progressBar.scaleX, scale),
                        ObjectAnimator.ofFloat(progressBar, "scaleY", progressBar.scaleY, scale),
                        ObjectAnimator.ofFloat(overlay, "alpha", overlay.alpha, scale))
                addListener(object: AnimatorListenerAdapter() {
                    // Each listener has its own flag. Cancelling an Animator calls
                    // onAnimationCancel and then onAnimationEnd, so this flag stops a cancelled
                    // hide from hiding the views that a newer show is bringing back.
                    private var cancelled = false

                    override fun onAnimationCancel(animation: Animator?) {
                        cancelled = true
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        progressBar.visibility = View.VISIBLE
                        overlay.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // Only a hide that runs to completion makes both views GONE and clears the
                        // loading flag.
                        if (!loading && !cancelled) {
                            this@ComponentLoadingButton.loading = false
                            progressBar.visibility = View.GONE
                            overlay.visibility = View.GONE
                        }
                    }
                })
                start()
            }
        } else {
            if (animatorSet != null) {
                animatorSet?.cancel()
                animatorSet = null
            }
            progressBar.visibility = visibility
            progressBar.scaleX = scale
            progressBar.scaleY = scale
            overlay.visibility = visibility
            overlay.alpha = scale
        }
    }

    @SuppressLint("MissingPermission")
    private fun vibrate() {
        // VibrationEffect exists from API 26 on. Older versions use the duration-only overload.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(vibrateDuration)
        }
    }

    override fun applyTheme(theme: AppTheme) {
        // The theme value is read as a Number and turned into an int color for the overlay.
        overlay.setBackgroundColor((theme.get(ThemeColor.APP_BGD_ICON_PRIMARY) as Number).toInt())
    }

    override fun onClick(view: View?) {
        if (loading || !enabled)
            vibrate()
        else
            onClick?.onClick(view)
    }

    fun setDanger(danger: Boolean) {
        button.visibility = if (danger) View.GONE else View.VISIBLE
        dangerButton.visibility = if (danger) View.VISIBLE else View.GONE

        overlay.setBackgroundColor(
                AppThemeUtil.getColor(context,
                        if (danger) R.color.danger_primary else R.color.app_bgd_icon_primary))
    }

    /**
     * Only the primary button is dimmed, to 0.7 alpha. The flag is read by onClick.
     */
    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        button.alpha = if (enabled) 1f else 0.7f
    }

    /**
     * Only stores the listener. The view's own click wiring was done in init.
     */
    override fun setOnClickListener(onClick: View.OnClickListener?) {
        this.onClick = onClick
    }

    /**
     * Sequence example: calling setLoading(false) queues the hide, and calling setLoading(true)
     * within 300 ms removes it, so the overlay never disappears. The animate argument affects only
     * showing.
     */
    fun setLoading(loading: Boolean, animate: Boolean = false) {
        // Hiding is posted with a delay; showing again cancels a pending hide.
        if (!loading && !postedHide) {
            postedHide = true
            postDelayed(delayedHide, 300)
        } else if (loading) {
            if (postedHide) {
                removeCallbacks(delayedHide)
                postedHide = false
            }
            this.loading = loading
            setButtonVisibility(loading, animate)
        }
    }

    fun setText(text: String) {
        // Both buttons get the same text here, so checking only the primary one is enough to skip
        // a redundant update.
        if (button.text == text) {
            return
        }
        button.text = text
        dangerButton.text = text
    }
}
