/*
 * Bottom bar showing how many survey questions are answered, an animated progress bar and a submit
 * button. onFinishInflate resolves the footer colors, tints the progress bar layers, draws the top
 * shadow gradient and wires the submit click to the listener. setListener must be called before
 * the first submit click, since the listener is lateinit. show(answered, total, enabled) puts the
 * bar into its in-progress state, while setSubmitted and setViewAnswerSubmitted switch it to a
 * finished state that shows a checkmark instead of the progress bar.
 */
package com.sydato.survey.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.darkenBy

class SurveyProgressFooter(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), AppThemeThemeable {
    /**
     * Must be set through setListener before the submit button is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ProgressFooterInteractionListener
    private var questionCount: Int = 0
    private var questionsAnsweredCount: Int = 0
    /**
     * Holds -1 until initColors runs in onFinishInflate.
     */
    private var footerTextMain = -1
    private var footerIconPrimary = -1

    /**
     * Whole-number percentage, truncated toward zero; for example 3 of 8 answered gives 3 / 8 *
     * 100 = 37.5, which becomes 37. Zero answered returns 0 directly without dividing.
     */
    private fun getProgress(): Int =
            if (questionsAnsweredCount == 0) 0 else (questionsAnsweredCount.toFloat() / questionCount * 100).toInt()

    private fun initColors() {
        footerTextMain = AppThemeUtil.getColor(context, R.color.footer_text_main)
        footerIconPrimary = AppThemeUtil.getColor(context, R.color.footer_icon_primary)
    }

    /**
     * A disabled button is drawn at half opacity.
     */
    private fun setSubmitButtonEnabled(enabled: Boolean) {
        findViewById<LinearLayout>(R.id.submitButton).isEnabled = enabled
        findViewById<LinearLayout>(R.id.submitButton).alpha = if (enabled) 1f else 0.5f
    }

    /**
     * The theme must be non-null; the background comes from its FOOTER_BGD color.
     */
    override fun applyTheme(theme: AppTheme?) {
        (theme!![ThemeColor.FOOTER_BGD]).let {
            setBackgroundColor(it)
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        initColors()

        // The button disables itself right after notifying the listener, so further taps produce
        // no more submit callbacks until show() enables it again.
        findViewById<LinearLayout>(R.id.submitButton).setOnClickListener {
            listener.onSubmitButtonClicked()
            setSubmitButtonEnabled(false)
        }

        isClickable = true // consume clicks so they don't reach the views below

        // Set up progress drawable to use a lightened footer bgd color where backgrounded, footer primary icon color where foregrounded
        val progressBGDColor = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.footer_bgd), 0.2f, true)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // The progress drawable must be a LayerDrawable with progress and background layers; the
        // !! throws otherwise.
        val progressLayerDrawable = progressBar.progressDrawable as LayerDrawable?
        val fgd = progressLayerDrawable!!.findDrawableByLayerId(android.R.id.progress)
        val bgd = progressLayerDrawable.findDrawableByLayerId(android.R.id.background)
        fgd.setTint(footerIconPrimary)
        bgd.setTint(progressBGDColor)

        // Set up footer "top shadow" render
        val colors = intArrayOf(darkenBy(AppThemeUtil.getColor(context, R.color.app_bgd), 0.05f),
                0)
        // Fades from a 5% darker app background at the bottom edge to fully transparent (color 0)
        // going upward.
        val topShadowDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                colors)
        topShadowDrawable.gradientRadius = 90f

        val topShadowView = findViewById<View>(R.id.topShadow)
        topShadowView.background = topShadowDrawable

        // "Thank you" checkmark color matches footer text color
        findViewById<ImageView>(R.id.submittedCheckmark).setColorFilter(footerTextMain)
    }

    fun setListener(listener: ProgressFooterInteractionListener) {
        this.listener = listener
    }

    /**
     * Final state after a submit: the progress text and button text are replaced, the button stays
     * disabled, and the checkmark replaces the chevron and the progress bar.
     */
    fun setSubmitted() {
        findViewById<TextView>(R.id.surveyProgress).text = context.getString(R.string.SURVEY_SUBMITTED)
        findViewById<TextView>(R.id.submitButtonText).text = context.getString(R.string.THANK_YOU)
        findViewById<TextView>(R.id.submitButtonText).setTextColor(footerTextMain)

        setSubmitButtonEnabled(false)

        findViewById<ImageView>(R.id.submittedCheckmark).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.chevron).visibility = GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = GONE

    }

    /**
     * Same finished layout as setSubmitted, but the button text shows the score as score out of
     * total.
     */
    fun setViewAnswerSubmitted(score: Int, total: Int) {
        findViewById<TextView>(R.id.surveyProgress).text = context.getString(R.string.SURVEY_SUBMITTED)
        findViewById<TextView>(R.id.submitButtonText).text = context.getString(R.string.SURVEY_SHOW_SCORE_FOOTER, score, total)
        findViewById<TextView>(R.id.submitButtonText).setTextColor(footerTextMain)

        setSubmitButtonEnabled(false)

        findViewById<ImageView>(R.id.submittedCheckmark).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.chevron).visibility = GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Stores the counts that getProgress reads, resets the texts and visibility that the submitted
     * states change, and enables the button according to showEnabled.
     */
    fun show(questionsAnsweredCount: Int, questionCount: Int, showEnabled: Boolean) {
        show()

        this.questionsAnsweredCount = questionsAnsweredCount
        this.questionCount = questionCount

        findViewById<TextView>(R.id.surveyProgress).text = context.getString(R.string.SURVEY_FOOTER_PROGRESS_PRIMARY_TEXT, questionsAnsweredCount, this.questionCount)
        findViewById<TextView>(R.id.submitButtonText).text = context.getString(R.string.SUBMIT)

        setSubmitButtonEnabled(showEnabled)

        findViewById<ImageView>(R.id.submittedCheckmark).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.chevron).visibility = VISIBLE
        findViewById<TextView>(R.id.submitButtonText).setTextColor(footerIconPrimary)

        // Progress bar updates are animated
        setSubmitButtonEnabled(showEnabled)
        // Animates from the bar's current value to the new percentage over 300 ms; for example, a
        // bar at 25 with 3 of 8 answered moves from 25 to 37.
        ValueAnimator.ofInt(findViewById<ProgressBar>(R.id.progressBar).progress, getProgress()).apply {
            duration = 300
            addUpdateListener { animation -> findViewById<ProgressBar>(R.id.progressBar).progress = (animation.animatedValue as Int) }
            start()
        }
    }
}
