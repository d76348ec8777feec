/*
 * Shows a single-choice question as a list and reports the picked choice to the interaction
 * listener. A selection first asks the listener to check for branching, unless the view model is
 * already branched, then saves the answer and refreshes the header badge. In answer-key mode the
 * card shows the question's point value along with whether the answer matches the key, and it
 * disables the root view.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.util.AttributeSet
import com.sydato.survey.R
import com.sydato.survey.adapter.SingleSelectionAdapter
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceListQuestion.SingleSelectionQuestion
import com.sydato.survey.validator.SurveyAnswerValidator
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class SingleSelectionQuestionCard(context: Context, attrs: AttributeSet)
        : SurveyItemView<SingleSelectionQuestion>(context, attrs), SingleSelectionAdapter.SelectionListener {

    private lateinit var adapter: SingleSelectionAdapter

    override fun onChoiceSelected(choice: Choice) {
        // check for question branching
        if (!viewModel.isBranched) {
            questionInteractionListener.checkForQuestionBranch(question.questionNumber, choice, getUUID()!!)
        }

        questionInteractionListener.onQuestionInteraction(question, choice.id)
        refreshHeaderBadge()
    }

    fun setAdapter(selectionListener: SingleSelectionAdapter.SelectionListener) {
        adapter = SingleSelectionAdapter(context, viewModel, selectionListener)
        val recyclerView = findViewById<GuidebookRecyclerView>(R.id.multipleChoiceRecyclerView)
        recyclerView.adapter = adapter
    }

    override fun setViewModel(viewModels: Map<String, SurveyItemViewModel>) {
        super.setViewModel(viewModels)
        
        if (viewModel.isViewingAnswersKey) {
            rootView.isEnabled = false;
        }
        
        this.viewModel.validator = SurveyAnswerValidator()
    }

    /**
     * Requires a non-null answerKey and throws otherwise. If the key has no choice ids, any answer
     * counts. With no answer it returns false. Otherwise a single shared id is enough: a key of
     * ["4"] with answer ids [4] gives a match.
     */
    private fun isAnswerKey(): Boolean {
        val answerKey = viewModel.answerKey!!
        if (answerKey.multipleChoiceAnswerIds == null || viewModel.answerKey!!.multipleChoiceAnswerIds.isEmpty()) {
            return viewModel.isAnswered
        }

        if (viewModel.answer == null) {
            return false
        }

        // The answer ids are turned into strings before they are intersected with the key's ids.
        val intersection = answerKey.multipleChoiceAnswerIds.intersect(viewModel.answer!!.multipleChoiceAnswerIds.map { it.toString() })
        return intersection.isNotEmpty()
    }

    override fun bindObject(question: SingleSelectionQuestion) {
        super.bindObject(question)
        setAdapter(this)

        if (viewModel.isViewingAnswersKey) {
            updateSingleChoiceQuestionScoreText(question.pointValue, isAnswerKey())
        }

        if (viewModel.isViewingAnswersKey) {
            rootView.isEnabled = false
        }
    }

    /**
     * setViewModel runs first, because the adapter built in setAdapter reads viewModel.
     */
    fun setAdapter(
        viewModels: Map<String, SurveyItemViewModel>,
        selectionListener: SingleSelectionAdapter.SelectionListener,
        questionInteractionListener: QuestionInteractionListener) {

        this.setViewModel(viewModels)
        this.questionInteractionListener = questionInteractionListener
        this.setAdapter(selectionListener)
    }
}
