/*
 * Shows a sliding-scale survey question as a seek bar whose progress, which starts at 0, maps onto
 * the question's scaleMin..scaleMax range. onFinishInflate colours the track, thumb and tick marks
 * from the card background. bindObject then stores the minimum, sizes the bar, restores any saved
 * answer and, in answer-key mode, marks the card correct or wrong. The stored minimum is shared by
 * bindObject, calculateSeekBarValueWithOffset and the listener, so bindObject must run before the
 * user drags.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.sydato.survey.R
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.SlidingScaleQuestion
import com.sydato.survey.validator.SurveyAnswerValidator
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.themeable.GBLinearLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DimensionUtil

class SlidingScaleQuestionCard(context: Context, attrs: AttributeSet) : SurveyItemView<SlidingScaleQuestion>(context, attrs) {
    /**
     * Scale minimum of the last bound question; it stays 0 until bindObject runs.
     */
    private var min = 0

    /**
     * These getters call findViewById on every access instead of caching, so they only work once
     * the layout's children exist.
     */
    private val seekBar: SeekBar get() = findViewById(R.id.seekBar)
    private val minTextView: TextView get() = findViewById(R.id.minTextView)
    private val maxTextView: TextView get() = findViewById(R.id.maxTextView)
    private val selection: TextView get() = findViewById(R.id.selection)
    private val checkAnswer: ImageView get() = findViewById(R.id.checkAnswer)
    private val viewSeekbar: GBLinearLayout get() = findViewById(R.id.viewSeekbar)
    private val answerKey: TextView get() = findViewById(R.id.answerKey)
    private val correctTitle: TextView get() = findViewById(R.id.correctTitle)

    // The seek bar starts at 0, so its progress is shifted by the scale minimum
    fun calculateSeekBarValueWithOffset(value: Int): String {
        // Example: with min -5, progress 3 gives "-2".
        return (min + value).toString()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val backgroundColor = AppThemeUtil.getColor(context, R.color.card_bgd);
        // One derived colour, the background shifted by 0.2, is used for the track, the thumb
        // outline and the ticks so they stand out against the card.
        val foregroundColor = lightenOrDarkenBy(backgroundColor, 0.2f)

        // The casts rely on the layout supplying a LayerDrawable for progress and a
        // GradientDrawable for the thumb; any other drawable type throws ClassCastException.
        val progressDrawable = seekBar.progressDrawable as LayerDrawable
        val fillDrawable = progressDrawable.findDrawableByLayerId(android.R.id.progress)
        val backDrawable = progressDrawable.findDrawableByLayerId(android.R.id.background)

        DrawableUtil.tint(fillDrawable!!, foregroundColor)
        DrawableUtil.tint(backDrawable!!, foregroundColor)

        val thumbDrawable = seekBar.thumb as GradientDrawable
        thumbDrawable.setColor(backgroundColor)
        thumbDrawable.setStroke(DimensionUtil.dpToPx(context, 3), foregroundColor)
        seekBar.thumb = thumbDrawable

        // Tick marks were added to SeekBar in API 24, so older devices get no tinted ticks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val faderDrawable = context.getDrawable(R.drawable.tick_mark)
            faderDrawable?.setTint(foregroundColor)
            seekBar.tickMark = faderDrawable
        }
    }

    override fun setViewModel(models: Map<String, SurveyItemViewModel>) {
        super.setViewModel(models)
        viewModel.validator = SurveyAnswerValidator()
    }

    override fun bindObject(question: SlidingScaleQuestion) {
        super.bindObject(question)
        min = question.scaleMin

        // Example: a 1..10 scale gives max 9, so progress 0..9 covers all ten values.
        seekBar.max = question.scaleMax - question.scaleMin

        minTextView.text = "${question.scaleMin} - ${question.scaleMinLabel}"
        maxTextView.text = "${question.scaleMax} - ${question.scaleMaxLabel}"

        if (viewModel.isAnswered) {
            // The answer is stored as the displayed string, so it is converted back by subtracting
            // min: "7" with min 1 gives progress 6. A non-numeric answer would throw from toInt.
            seekBar.progress = viewModel.answer!!.answer.toInt() - min
            selection.text = viewModel.answer!!.answer
        } else {
            // Unanswered questions sit at the scale minimum but show a prompt instead of a number.
            seekBar.progress = 0
            selection.text = context.getString(R.string.SURVEY_SELECT_A_VALUE)
        }

        if (viewModel.isViewingAnswersKey) {
            // In answer-key mode the root view is disabled, and nothing in this method enables it
            // again.
            rootView.isEnabled = false
        }

        if (viewModel.isAnswered && viewModel.isViewingAnswersKey) {
            checkAnswer.visibility = View.VISIBLE

            // Both branches apply the same test: the answer counts as correct when the key is null
            // or empty, or contains the answer string.
            if (viewModel.answer!!.multipleChoiceAnswerIds.map { it.toString() }.contains(viewModel.answer!!.answer)) {
                if (viewModel.answerKey!!.multipleChoiceAnswerIds == null || viewModel.answerKey!!.multipleChoiceAnswerIds.isEmpty()
                        || viewModel.answerKey!!.multipleChoiceAnswerIds.contains(viewModel.answer!!.answer)) {
                    viewSeekbar.setBackgroundResource(R.drawable.bg_correct_answer)
                    checkAnswer.setBackgroundResource(R.drawable.bg_correct_answer)
                } else {
                    viewSeekbar.setBackgroundResource(R.drawable.bg_wrong_answer)
                    checkAnswer.setBackgroundResource(R.drawable.bg_wrong_answer)
                    checkAnswer.setImageResource(R.drawable.ic_wrong_answer)
                }
            } else {
                if (viewModel.answerKey!!.multipleChoiceAnswerIds == null || viewModel.answerKey!!.multipleChoiceAnswerIds.isEmpty()
                        || viewModel.answerKey!!.multipleChoiceAnswerIds.contains(viewModel.answer!!.answer)) {
                    viewSeekbar.setBackgroundResource(R.drawable.bg_correct_answer)
                    checkAnswer.setBackgroundResource(R.drawable.bg_correct_answer)
                } else {
                    viewSeekbar.setBackgroundResource(R.drawable.bg_wrong_answer)
                    checkAnswer.setBackgroundResource(R.drawable.bg_wrong_answer)
                    checkAnswer.setImageResource(R.drawable.ic_wrong_answer)
                }
            }

            // The accepted key values are listed, comma-separated, only when the key has at least
            // one.
            if(viewModel.answerKey!!.multipleChoiceAnswerIds != null && !viewModel.answerKey!!.multipleChoiceAnswerIds.isEmpty()) {
                answerKey.visibility = View.VISIBLE
                correctTitle.visibility = View.VISIBLE
                answerKey.text = viewModel.answerKey!!.multipleChoiceAnswerIds.joinToString(", ")
            }
        } else {
            // Hidden whenever there is no answer or the card is not in answer-key mode.
            answerKey.visibility = View.GONE
            correctTitle.visibility = View.GONE
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label follows every progress change, whether or not it came from the user.
                selection.text = calculateSeekBarValueWithOffset(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The answer is reported once, when the drag ends, not on each intermediate step.
                onQuestionInteraction(calculateSeekBarValueWithOffset(seekBar.progress))
            }
        })
    }
}
