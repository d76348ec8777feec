/*
 * Abstract base for a survey question card: it binds a question into a header view, forwards
 * answers to a QuestionInteractionListener and redraws the header's answered badge after each one.
 * The card's tag holds the question uuid, written by initChildCard or setTag, and setViewModel
 * uses it to pick this card's view model from a map. Callers must assign the tag, then the view
 * model and the listener, before bindObject or any interaction runs, because those read lateinit
 * fields. The header is looked up in initChildCard or bindObject, and every header helper depends
 * on one of them having run.
 */
package com.sydato.survey.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.sydato.bindableadapter.Bindable
import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.SurveyAnswerValidator
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBCardView

/**
 * bindObject casts the bound item to Question, so binding a SurveyItem that is not a Question
 * throws ClassCastException.
 */
abstract class SurveyItemView<T : SurveyItem>(context: Context, val attrs: AttributeSet) : GBCardView(context, attrs), Bindable<T>, AppThemeThemeable {
    /**
     * Assigned only by initChildCard or bindObject; calling a header helper before either throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var header: QuestionHeaderView
    /**
     * Filled by setViewModel from the map entry keyed by this card's tag.
     */
    protected lateinit var viewModel: SurveyItemViewModel
    protected lateinit var questionInteractionListener: QuestionInteractionListener
    /**
     * Read through viewModel, so it is only usable after setViewModel has found a matching entry.
     */
    val question: Question
        get() = viewModel.question

    private fun emboldenQuestionText(bold: Boolean) {
        val questionTextView: TextView = header.findViewById(R.id.question)
        // The current typeface is passed back in so the font family stays the same and only the
        // style changes.
        questionTextView.setTypeface(questionTextView.typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun applyTheme(theme: AppTheme?) {
        setBackgroundColor(theme!![ThemeColor.CARD_BGD])
    }

    protected open fun getValidator(): SurveyAnswerValidator {
        return SurveyAnswerValidator()
    }

    /**
     * Returns null when no tag has been set; otherwise the tag is expected to be the question uuid
     * String written by initChildCard or setTag.
     */
    protected fun getUUID(): String? = if (tag == null) null else tag as String

    /**
     * Sets up a nested card with the header detail area hidden and only the question text shown,
     * and stores the uuid as the tag so that a later setViewModel can resolve the model.
     */
    fun initChildCard(question: Question) {
        setCardMargins()
        tag = question.uuid

        header = findViewById(R.id.header)
        val headerDetailFrameLayout: FrameLayout = header.findViewById(R.id.headerDetailContainer)
        headerDetailFrameLayout.visibility = View.GONE
        header.setQuestionText(question.questionText)
    }

    protected open fun onChildQuestionViewed(uuid: String, position: Int) {
        questionInteractionListener.onChildQuestionViewed(uuid, position)
    }

    /**
     * An enabled card returns false, so touches reach its child views as usual.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = !isEnabled // block touch events if this card is currently disabled

    /**
     * Every interaction hook notifies the listener first and then refreshes the badge, so the
     * badge shows the view model's answered state as it stands after the listener returns.
     */
    protected open fun onQuestionCleared() {
        questionInteractionListener.onQuestionCleared(question.uuid)
        refreshHeaderBadge()
    }

    protected open fun onQuestionInteraction(choiceIds: List<Int>) {
        questionInteractionListener.onQuestionInteraction(question, choiceIds)
        refreshHeaderBadge()
    }

    protected open fun onQuestionInteraction(choiceId: Int) {
        questionInteractionListener.onQuestionInteraction(question, choiceId)
        refreshHeaderBadge()
    }

    /**
     * Reports against the given question rather than this card's own, while still refreshing this
     * card's badge.
     */
    protected open fun onQuestionInteraction(question: Question, choiceId: Int) {
        questionInteractionListener.onQuestionInteraction(question, choiceId)
        refreshHeaderBadge()
    }

    protected open fun onQuestionInteraction(answer: String) {
        questionInteractionListener.onQuestionInteraction(question, answer)
        refreshHeaderBadge()
    }

    protected fun refreshHeaderBadge() {
        val questionAnswered: Boolean = viewModel.isAnswered
        header.setBadge(questionAnswered, viewModel.isViewingAnswersKey, question)
    }

    /**
     * Only acts when the current layout params support margins, and does nothing when they are
     * null or of another type; top and bottom margins are forced to 0.
     */
    protected fun setCardMargins() {
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        params?.let {
            val margin = resources.getDimension(R.dimen.base_h_padding).toInt()
            it.setMargins(margin, 0, margin, 0)
            // The params are reassigned so the view picks up the changed margins.
            layoutParams = it
        }
    }

    fun setListeners(questionInteractionListener: QuestionInteractionListener) {
        this.questionInteractionListener = questionInteractionListener
    }

    fun setQuestionText(questionText: String) {
        header.setQuestionText(questionText)
    }

    protected fun setTag(uuid: String) {
        this.tag = uuid
    }

    /**
     * If the tag is missing or the map has no entry for it, viewModel keeps its previous value, or
     * stays uninitialized.
     */
    open fun setViewModel(viewModels: Map<String, SurveyItemViewModel>) {
        getUUID()?.let {
            viewModels[it]?.let { model -> this.viewModel = model }
        }
    }

    fun updateGridQuestionHeaderDetail(newAnswers: Int) {
        header.updateGridQuestionHeaderDetail(newAnswers, question.pointValue)
    }

    fun updateHeaderDetail(text: String) {
        // Combines the question's answer and point settings with the view model's answer-key flags
        // so that the header can choose what detail text to show.
        header.updateHeaderDetail(question.requiresAnswer, text, question.pointValue, question.shouldShowPointValue, viewModel.isViewingAnswersKey, viewModel.isAnswerKey)
    }

    fun updateSingleChoiceQuestionScoreText(points: Int, isCorrect: Boolean) {
        header.updateSingleChoiceQuestionScoreText(points, isCorrect)
    }

    /**
     * Requires viewModel to be set already; the header text is the SURVEY_QUESTION_TEXT resource
     * formatted with the question number and its default-locale text.
     */
    override fun bindObject(question: T) {
        setElevation(context.resources.getDimension(R.dimen.card_elevation))
        setCardMargins()
        header = findViewById(R.id.header)
        val answered = viewModel.isAnswered
        val surveyQuestion = question as Question

        header.setHeaderDetail(answered, surveyQuestion, viewModel.isViewingAnswersKey, viewModel.isAnswerKey)

        val questionText = context.getString(R.string.SURVEY_QUESTION_TEXT, surveyQuestion.questionNumber, surveyQuestion.text.getWithDefaultLocale())

        header.setQuestionText(questionText)
    }
}
