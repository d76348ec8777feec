/*
 * Shows a grid question as a paged set of child questions, one child per page, and records an
 * answer for the child on the current page. setViewModel must run before bindObject, because
 * bindObject reads the view model map and the cast question that setViewModel stores in lateinit
 * fields. Picking a choice saves the answer for the current child and then moves to the next page
 * after a short pause. Each page change reports the viewed position and refreshes the header text,
 * and it adds the answer-key score to the header when any child has an answer key.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.sydato.survey.R
import com.sydato.survey.adapter.GridAdapter
import com.sydato.survey.adapter.SingleSelectionAdapter
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.GridValidator
import com.sydato.survey.view.DynamicHeightViewPager
import com.sydato.survey.view.SurveyItemView

class GridQuestionCard(context: Context, attrs: AttributeSet)
    : SurveyItemView<GridQuestion>(context, attrs), SingleSelectionAdapter.SelectionListener {

    private lateinit var gridQuestion: GridQuestion
    private lateinit var adapter: GridAdapter
    private lateinit var viewModels: Map<String, SurveyItemViewModel>

    /**
     * Adds up the pointValue of each child whose view model is flagged isAnswerKey, and a child
     * with no entry in viewModels adds nothing. For example, children worth 2, 3 and 5 with only
     * the first and third flagged give 7.
     */
    val answerKeyScore: Int
        get() {
            var score = 0
            for (question in gridQuestion.questions) {
                val vm = viewModels[question.uuid]
                if (vm != null && vm.isAnswerKey) {
                    score += vm.question.pointValue
                }
            }

            return score
        }

    /**
     * Becomes true as soon as any child's view model has a non-null answerKey, and stays false
     * when no child has one.
     */
    val isViewingAnswersKey: Boolean
        get() {
            var isViewingAnswersKey = false
            for (question in gridQuestion.questions) {
                val vm = viewModels[question.uuid]
                (vm?.answerKey)?.let {
                    isViewingAnswersKey = true
                }
            }

            return isViewingAnswersKey
        }

    override fun onChoiceSelected(choice: Choice) {
        val childQuestions = gridQuestion.questions
        val viewpager = findViewById<DynamicHeightViewPager>(R.id.gridViewPager)
        val currentItem = viewpager.currentItem
        // The child is picked by the pager's current page index, so page order must match the
        // order of gridQuestion.questions.
        val childQuestion = childQuestions[currentItem]
        childQuestion.type = Question.Type.GRID.type

        onQuestionInteraction(childQuestion, choice.id)

        // advance to the next child question after a short pause
        val pauseTimeMs: Long = 300
        // When the delayed step runs, it looks the pager up again instead of reusing the reference
        // taken above.
        Handler().postDelayed( {
            val viewpager = findViewById<DynamicHeightViewPager>(R.id.gridViewPager)
            viewpager.currentItem = viewpager.currentItem + 1
        }, pauseTimeMs)
    }

    override fun setViewModel(viewModels: Map<String, SurveyItemViewModel>) {
        super.setViewModel(viewModels)

        // The whole map is kept so that the child view models can be looked up by uuid, and the
        // validator below gets the same map to check every child.
        this.viewModels = viewModels
        this.gridQuestion = question as GridQuestion
        this.viewModel.validator = GridValidator(gridQuestion, viewModels)
    }

    override fun bindObject(question: GridQuestion) {
        super.bindObject(question)
        adapter = GridAdapter(
            context,
            question,
            viewModels,
            this,
            questionInteractionListener)

        val viewPager = findViewById<DynamicHeightViewPager>(R.id.gridViewPager)
        viewPager.adapter = adapter
        // Restores the page last viewed. Header numbering is 1-based, so page 0 is shown as child
        // 1.
        viewPager.currentItem = viewModel.lastViewedChildPosition
        updateHeaderDetail(gridQuestion.getHeaderDetailText(context, viewPager.currentItem + 1))

        if (isViewingAnswersKey) {
            updateGridQuestionHeaderDetail(answerKeyScore)
        }

        // The listener is added only after the restored page has been set, so that initial jump is
        // not reported through onChildQuestionViewed.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                onChildQuestionViewed(gridQuestion.uuid, position)
                updateHeaderDetail(gridQuestion.getHeaderDetailText(context, position + 1))

                if (isViewingAnswersKey) {
                    updateGridQuestionHeaderDetail(answerKeyScore)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
