/*
 * Shows a multiple-selection question as a list of checkboxes and reports each change to the set
 * of checked choices. When the question requires an exact number of answers, answering dims and
 * disables every unchecked checkbox, and the checkboxes are enabled again once the question is no
 * longer answered. This check runs after each selection change, and also on each layout change
 * once every adapter item has a child view.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.sydato.survey.R
import com.sydato.survey.adapter.MultipleSelectionAdapter
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.MultipleChoiceListQuestion.MultipleSelectionQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.validator.MultipleSelectionValidator
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class MultipleSelectionQuestionCard(context: Context, attrs: AttributeSet)
    : SurveyItemView<MultipleSelectionQuestion>(context, attrs), MultipleSelectionAdapter.SelectionListener {

    private lateinit var adapter: MultipleSelectionAdapter

    /**
     * Does nothing unless requireExactNumOfAnswers is set. It reads viewModel.isAnswered after the
     * interaction calls in updatedSelectedChoices have run.
     */
    private fun determineCriteriaFulfilled() {
        val mcQuestion = viewModel.question as MultipleChoiceQuestion
        if (mcQuestion.requireExactNumOfAnswers) {
            enableCheckboxes(!viewModel.isAnswered)
        }
    }

    /**
     * Only attached child views are visited. Checked boxes are skipped so the user can still
     * uncheck them, and the others fade to 0.5 alpha when disabled or back to 1 over 300 ms.
     */
    private fun enableCheckboxes(enabled: Boolean) {
        val recyclerView = findViewById<GuidebookRecyclerView>(R.id.multipleChoiceRecyclerView)

        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val holder = findViewById<GuidebookRecyclerView>(R.id.multipleChoiceRecyclerView).getChildAt(i)
            val checkbox = holder.findViewById<AppCompatCheckBox>(R.id.checkbox)
            if (!checkbox.isChecked) {
                val alpha = if (enabled) 1f else 0.5f
                checkbox.animate()
                    .alpha(alpha)
                    .setDuration(300)
                checkbox.isEnabled = enabled
            }
        }
    }

    fun setAdapter() {
        adapter = MultipleSelectionAdapter(context, viewModel, this)
        val recyclerView = findViewById<GuidebookRecyclerView>(R.id.multipleChoiceRecyclerView)

        recyclerView.adapter = adapter
        findViewById<GuidebookRecyclerView>(R.id.multipleChoiceRecyclerView)
            .addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                                     oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    val recyclerView = findViewById<GuidebookRecyclerView>(R.id.multipleChoiceRecyclerView)
                    // The check runs only when the child count equals the item count, meaning
                    // every row has a view, so enableCheckboxes cannot miss a row.
                    if (recyclerView.childCount == adapter.itemCount) {
                        determineCriteriaFulfilled()
                    }
                }
            })
    }

    override fun setViewModel(viewModels: Map<String, SurveyItemViewModel>) {
        super.setViewModel(viewModels)
        this.viewModel.validator = MultipleSelectionValidator(question as MultipleChoiceListQuestion)
    }

    override fun updatedSelectedChoices(checkedChoiceIds: List<Int>) {
        // An empty list clears the answer rather than storing an empty selection.
        if (checkedChoiceIds.size == 0) {
            onQuestionCleared()

        } else {
            onQuestionInteraction(checkedChoiceIds)
        }

        // This runs after both branches, so clearing or shrinking the selection can enable the
        // boxes again.
        determineCriteriaFulfilled()
    }

    override fun bindObject(question: MultipleSelectionQuestion) {
        super.bindObject(question)
        setAdapter()

        // While the answer key is being shown, the root view is disabled.
        if (viewModel.isViewingAnswersKey) {
            rootView.isEnabled = false;
        }
    }
}
