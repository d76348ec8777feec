/*
 * Builds one SingleSelectionQuestionCard for each child question of a grid question and gives
 * every card the same view-model map and listeners. The pager adds and removes these card views
 * directly. Each card view is its own page key, which isViewFromObject checks by identity and
 * destroyItem removes.
 */
package com.sydato.survey.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.view.card.SingleSelectionQuestionCard

/**
 * This is a paging adapter used to show the child questions of a [GridQuestion].
 * Each page shows one child question, ordered by rank.
 */
class GridAdapter(val context: Context,
                  private val gridQuestion: GridQuestion,
                  private val viewModels: Map<String, SurveyItemViewModel>,
                  private val selectionListener: SingleSelectionAdapter.SelectionListener,
                  private val questionInteractionListener: QuestionInteractionListener
) : PagerAdapter() {

    // List of questions which are of type MultipleChoiceListQuestion.SingleSelectionQuestion
    private val childQuestions: List<Question> = gridQuestion.questions.sortedWith(compareBy { it.rank })

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * This counts the unsorted list, which has the same size as childQuestions because sorting
     * keeps every element.
     */
    override fun getCount(): Int = gridQuestion.questions.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Every child question must be a SingleSelectionQuestion, and any other type fails this
        // cast with a ClassCastException.
        val question = childQuestions[position] as MultipleChoiceListQuestion.SingleSelectionQuestion
        val singleSelectionQuestionCard = LayoutInflater.from(container.context)
            .inflate(R.layout.multiple_choice_list_grid_item, container, false) as SingleSelectionQuestionCard

        singleSelectionQuestionCard.initChildCard(question)
        singleSelectionQuestionCard.setAdapter(viewModels, selectionListener, questionInteractionListener)
        // The card is added here and returned as the page key, so destroyItem can cast it back to
        // View and remove it.
        container.addView(singleSelectionQuestionCard)
        return singleSelectionQuestionCard
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return obj === view
    }
}
