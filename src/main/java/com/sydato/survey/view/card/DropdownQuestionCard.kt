/*
 * Shows a multiple-choice question as a dropdown, reports the picked choice, and in answer-key
 * mode marks the stored answer right or wrong. bindObject fills a DropdownAdapter with the choices
 * sorted by rank and registers the card as its click listener. A tap then comes back through
 * onItemClick, which passes the chosen id to onQuestionInteraction. The spinner keeps a
 * placeholder row at index 0, so adapter indexes and spinner positions differ by one in both
 * directions.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sydato.survey.R
import com.sydato.survey.adapter.DropdownAdapter
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceDropdownQuestion
import com.sydato.survey.validator.SurveyAnswerValidator
import com.sydato.survey.view.CollapsableSpinner
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.themeable.GBLinearLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class DropdownQuestionCard(context: Context, attrs: AttributeSet) : SurveyItemView<MultipleChoiceDropdownQuestion>(context, attrs), DropdownAdapter.SpinnerItemClickListener {

    private lateinit var adapter: DropdownAdapter

    private val dropdownSpinner get() = findViewById<CollapsableSpinner>(R.id.dropdownSpinner)
    private val answerKey get() = findViewById<TextView>(R.id.answerKey)
    private val correctTitle get() = findViewById<TextView>(R.id.correctTitle)
    private val checkAnswer get() = findViewById<ImageView>(R.id.checkAnswer)
    private val viewSpinner get() = findViewById<GBLinearLayout>(R.id.viewSpinner)

    /**
     * Decides whether the answer scores as correct. With a non-empty key list, the answer ids are
     * each passed through toInt().toString() and must share an entry with the key strings: key
     * ["3","5"] and answer ids [5] give "5" in both, so true, while no answer gives false. With no
     * key list, any answered question scores as correct.
     */
    private fun isAnswerKey(): Boolean {
        return if (viewModel.answerKey!!.multipleChoiceAnswerIds != null && viewModel.answerKey!!.multipleChoiceAnswerIds!!.isNotEmpty() ) {
            if (viewModel.answer == null) {
                return false
            }
            return viewModel.answerKey!!.multipleChoiceAnswerIds!!
                    .intersect(viewModel.answer!!.multipleChoiceAnswerIds!!.map { it.toInt().toString() }).isNotEmpty()
        } else {
            viewModel.isAnswered
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // A 3 dp keyline-colored stroke over a transparent fill outlines the spinner without
        // hiding what is behind it.
        val gradientDrawable = context.getDrawable(R.drawable.card_bgd) as GradientDrawable
        gradientDrawable.setStroke(DimensionUtil.dpToPx(context, 3), AppThemeUtil.getColor(context, R.color.card_keyline))
        gradientDrawable.setColor(Color.TRANSPARENT)

        dropdownSpinner.background = gradientDrawable
    }

    override fun onItemClick(position: Int) {

        dropdownSpinner?.setSelection(position)

        // Close the dropdown popup manually.
        dropdownSpinner?.onDetachedFromWindow()

        // We subtract from the position because otherwise the choices will start at an index of one rather than zero
        // because of the placeholder view from the CollapsableSpinner
        val choice = dropdownSpinner.getItemAtPosition(position - 1) as Choice
        // Example of the offset: tapping spinner position 2 picks adapter index 1, the second
        // choice by rank, and only that choice's id is passed on.
        onQuestionInteraction(choice.id)
    }

    override fun setViewModel(viewModels: Map<String, SurveyItemViewModel>) {
        super.setViewModel(viewModels)
        viewModel.validator = SurveyAnswerValidator()
    }

    override fun bindObject(question: MultipleChoiceDropdownQuestion) {
        super.bindObject(question)

        // Rows appear in ascending rank, but the answer-key text below walks question.choices in
        // their given order.
        val sortedChoices = question.choices.sortedBy { it.rank }

        adapter = DropdownAdapter(context, sortedChoices, this)
        dropdownSpinner?.adapter = adapter

        // Score text is set before the unanswered early return, so unanswered questions get it
        // too, scored false by isAnswerKey.
        if (viewModel.isViewingAnswersKey) {
            getRootView().isEnabled = false
        }

        if (viewModel.isViewingAnswersKey) {
            updateSingleChoiceQuestionScoreText(question.pointValue, isAnswerKey())
        }

        // Everything below needs a stored answer and dereferences viewModel.answer with !!.
        if (!viewModel.isAnswered) {
            return
        }
        if (viewModel.isViewingAnswersKey) {
            if (viewModel.answerKey!!.multipleChoiceAnswerIds != null
                && viewModel.answerKey!!.multipleChoiceAnswerIds!!.isNotEmpty()
            ) {
                answerKey.visibility = VISIBLE
                correctTitle.visibility = VISIBLE
                answerKey.text = viewModel.answerKey!!.multipleChoiceAnswerIds!!.joinToString(", ")
                // The key text is the default-locale text of the key choices, comma-separated: key
                // ["2","4"] with choices Red (id 2) and Blue (id 4) gives "Red, Blue", replacing
                // the joined ids set above.
                var correctAnswer = ""
                for (choice: Choice in question.choices) {
                    if (viewModel.answerKey!!.multipleChoiceAnswerIds != null && viewModel.answerKey!!.multipleChoiceAnswerIds!!
                            .contains(choice.id.toString())
                    ) {
                        correctAnswer += if (correctAnswer == "") {
                            choice.text.getWithDefaultLocale()
                        } else {
                            ", " + choice.text.getWithDefaultLocale()
                        }
                    }
                }
                answerKey.text = correctAnswer
            }
        } else {
            answerKey.visibility = GONE
            correctTitle.visibility = GONE
        }

        // Only the first stored answer id is matched, and the loop returns at the first choice
        // with that id, so exactly one row is selected and marked.
        for (choice: Choice in question.choices) {
            if (!viewModel.answer!!.multipleChoiceAnswerIds!!.isEmpty() &&
                viewModel.answer!!.multipleChoiceAnswerIds!!.first() == choice.id
            ) {
                // We add one to the update position to account for CollapsableSpinner
                dropdownSpinner.setSelection(adapter.getPosition(choice) + 1)
                // With a key list, the choice is marked correct only if its id as a string is in
                // the key. With no key list, any answer shows as correct.
                if (viewModel.isViewingAnswersKey) {
                    checkAnswer.visibility = VISIBLE
                    if (viewModel.answerKey!!.multipleChoiceAnswerIds != null
                        && viewModel.answerKey!!.multipleChoiceAnswerIds!!.isNotEmpty()
                    ) {
                        if (viewModel.answerKey!!.multipleChoiceAnswerIds!!.contains(choice.id.toString())) {
                            viewSpinner.setBackgroundResource(R.drawable.bg_correct_answer)
                            checkAnswer.setImageResource(R.drawable.ic_correct_answer)
                        } else {
                            viewSpinner.setBackgroundResource(R.drawable.bg_wrong_answer)
                            checkAnswer.setImageResource(R.drawable.ic_wrong_answer)
                        }
                    } else {
                        viewSpinner.setBackgroundResource(R.drawable.bg_correct_answer)
                        checkAnswer.setImageResource(R.drawable.ic_correct_answer)
                    }
                    dropdownSpinner.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                }
                return
            }
        }
    }

}
