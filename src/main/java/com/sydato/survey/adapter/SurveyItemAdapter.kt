/*
 * Builds a RecyclerView list from a survey's optional description followed by its questions. It
 * picks a card view and a layout for each item class. The init block registers one delegate per
 * class, installs the adapter as its own diff delegate and then fills the data set. At bind time
 * each delegate gives the view the shared listener, the view-model map and the enabled flag, and
 * tags the view with the item's UUID.
 */
package com.sydato.survey.adapter

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.models.TranslatableField
import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.Description
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.FreeResponseQuestion
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceDropdownQuestion
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.model.question.SlidingScaleQuestion
import com.sydato.survey.view.DescriptionView
import com.sydato.survey.view.SurveyItemView
import com.sydato.survey.view.card.DropdownQuestionCard
import com.sydato.survey.view.card.FreeResponseQuestionCard
import com.sydato.survey.view.card.GridQuestionCard
import com.sydato.survey.view.card.MultipleSelectionQuestionCard
import com.sydato.survey.view.card.SingleSelectionQuestionCard
import com.sydato.survey.view.card.SlidingScaleQuestionCard

class SurveyItemAdapter(
    var description: TranslatableField?,
    var questions: List<Question>,
    var viewModels: Map<String, SurveyItemViewModel>,
    var enabled: Boolean,
    private val questionInteractionListener: QuestionInteractionListener
) : DelegateAdapter<SurveyItem>(), BindableAdapter.DiffDelegate<SurveyItem> {

    private var recyclerView: RecyclerView? = null;

    init {
        // Delegates are registered before any item is added, so every item class added below
        // already has a view type; the two list-question subclasses get separate cards and
        // layouts.
        registerDelegate(QuestionDelegate(Description::class.java, DescriptionView::class.java, R.layout.description))
        registerDelegate(QuestionDelegate(SlidingScaleQuestion::class.java, SlidingScaleQuestionCard::class.java, R.layout.sliding_scale))
        registerDelegate(QuestionDelegate(FreeResponseQuestion::class.java, FreeResponseQuestionCard::class.java, R.layout.free_response))
        registerDelegate(QuestionDelegate(MultipleChoiceListQuestion.SingleSelectionQuestion::class.java, SingleSelectionQuestionCard::class.java, R.layout.multiple_choice_list_single))
        registerDelegate(QuestionDelegate(MultipleChoiceListQuestion.MultipleSelectionQuestion::class.java, MultipleSelectionQuestionCard::class.java, R.layout.multiple_choice_list_multiple))
        registerDelegate(QuestionDelegate(MultipleChoiceDropdownQuestion::class.java, DropdownQuestionCard::class.java, R.layout.multiple_choice_dropdown))
        registerDelegate(QuestionDelegate(GridQuestion::class.java, GridQuestionCard::class.java, R.layout.grid))

        setDiffDelegate(this)

        // A null description gives null here, which counts as empty, so the description item is
        // added only when its default-locale text has characters; this check is what keeps the !!
        // below from seeing null.
        if (!this.description?.getWithDefaultLocale().isNullOrEmpty()) {
            addItem(Description(this.description!!))
        }

        // Questions come after the description, so when a description is present, question i sits
        // at adapter position i + 1.
        addItems(this.questions)
    }

    private inner class QuestionDelegate<SI : SurveyItem, SIV : SurveyItemView<SI>>(
            surveyItemClass: Class<SI>,
            surveyItemViewClass: Class<SIV>,
            @LayoutRes layoutRes: Int
    ) : Delegate<SI, SIV>(surveyItemClass, surveyItemViewClass, layoutRes) {

        /**
         * The listener, tag, view-model map and enabled flag are all set before
         * super.onBindViewHolder, so the view already has them when the base binding hands it the
         * item; the tag is read from dataSet at the bound position.
         */
        override fun onBindViewHolder(holder: BindableViewHolder<SI, SIV>?, surveyItem: SI, position: Int, type: Int) {
            holder!!.itemView.setListeners(questionInteractionListener)
            holder.itemView.tag = dataSet[position].getUUID()
            holder.itemView.setViewModel(viewModels)
            holder.itemView.isEnabled = enabled
            super.onBindViewHolder(holder, surveyItem, position, type)
        }

    }

    /**
     * Repeats the init-time description check: with a description and five questions the data set
     * holds six items, and this returns 5.
     */
    fun getQuestionCount(): Int {
        return if (description?.getWithDefaultLocale().isNullOrEmpty()) {
            dataSet.size
        } else {
            dataSet.size - 1
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView;
    }

    override fun areItemsTheSame(oldItem: SurveyItem, newItem: SurveyItem): Boolean {
        return oldItem.getUUID() == newItem.getUUID()
    }

    /**
     * Contents are compared by UUID alone, so an item whose UUID is unchanged is reported as
     * unchanged even if its other fields differ.
     */
    override fun areContentsTheSame(oldItem: SurveyItem, newItem: SurveyItem): Boolean {
        return oldItem.getUUID() == newItem.getUUID()
    }

}
