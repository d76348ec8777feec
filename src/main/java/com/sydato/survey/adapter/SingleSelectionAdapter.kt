/*
 * Shows a question's choices as radio button rows in rank order and reports a newly picked Choice
 * to a SelectionListener. The adapter does not use a RadioGroup; it tracks the checked row in
 * selectedItem. A click unchecks the previous holder, records the new one and notifies the
 * listener. onBindViewHolder resets each row and re-selects the one matching the saved answer.
 * When the answer key is being viewed, binding also colours chosen rows correct or wrong and
 * highlights key choices that were not picked. Click handling and binding share selectedItem, so
 * both must keep it pointing at the holder that shows the checked choice.
 */
package com.sydato.survey.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView

import com.sydato.survey.R
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceListQuestion

class SingleSelectionAdapter(val context: Context,
                             val viewModel: SurveyItemViewModel,
                             private val selectionListener: SelectionListener
) : RecyclerView.Adapter<SingleSelectionAdapter.ViewHolder>()
{
    /**
     * Holds the holder whose radio is checked, or null. It stores a holder rather than a position,
     * so it follows the view object as rows are recycled.
     */
    private var selectedItem: ViewHolder? = null

    private val choices: List<Choice> = question.choices.sortedWith(compareBy { it.rank })

    val question: MultipleChoiceListQuestion
        get() = viewModel.question as MultipleChoiceListQuestion

    private fun deselectLastRadioButton()
    {
        // Unchecks the previous row directly, then requests a rebind of its position so the row is
        // redrawn from the view model.
        selectedItem?.let {
            val selectedChoice =
                    it.choice.findViewById<AppCompatRadioButton>(R.id.radio)
            selectedChoice.isChecked = false
            notifyItemChanged(it.adapterPosition)
        }
    }


    override fun getItemCount(): Int
    {
        return question.choices.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val choice = choices[position]
        holder.choice.findViewById<AppCompatRadioButton>(R.id.radio).setText(choice.text.withDefaultLocale)
        val choiceId = choice.id
        // The click listener captures this position and uses it to look up the chosen Choice in
        // choices.
        setOnClickListener(holder, position)
        // Every row starts unchecked with the default look, and only the saved answer below checks
        // one again, so a recycled holder carries no old state.
        holder.choice.findViewById<AppCompatRadioButton>(R.id.radio).isChecked = false
        holder.choice.background = holder.defaultBackground
        val marker = holder.choice.findViewById<ImageView>(R.id.checkAnswer)
        marker.setImageDrawable(holder.defaultMarker)
        marker.visibility = holder.defaultMarkerVisibility
        // If this holder was the selected one but now shows a different choice, forget it. It is
        // set again below only if this choice is in the saved answer.
        if (selectedItem == holder)
        {
            selectedItem = null
        }
        // Without a saved answer nothing more is drawn; after a click, the checked state lives
        // only in the widget and in selectedItem.
        if (!viewModel.isAnswered)
        {
            return
        }
        if (viewModel.answer!!.multipleChoiceAnswerIds.contains(choiceId))
        {
            selectedItem = holder
            holder.choice.findViewById<AppCompatRadioButton>(R.id.radio).isChecked = true
        }
        if (viewModel.isViewingAnswersKey) {

            if (viewModel.answer!!.multipleChoiceAnswerIds.contains(choiceId)) {

                holder.choice.findViewById<ImageView>(R.id.checkAnswer).visibility = View.VISIBLE
                if(viewModel.answerKey!!.multipleChoiceAnswerIds != null) {

                    if (viewModel.answerKey!!.multipleChoiceAnswerIds!!.isNotEmpty()) {
                        // Answer ids are compared as Ints and key ids as strings, so choice id 3
                        // matches key entry "3". A null or empty key list marks the chosen row as
                        // correct.
                        if (viewModel.answerKey!!.multipleChoiceAnswerIds!!.contains(choiceId.toString())) {
                            holder.choice.setBackgroundResource(R.drawable.bg_correct_answer)
                            holder.choice.findViewById<ImageView>(R.id.checkAnswer)
                                .setImageResource(R.drawable.ic_correct_answer)
                        } else {
                            holder.choice.setBackgroundResource(R.drawable.bg_wrong_answer)
                            holder.choice.findViewById<ImageView>(R.id.checkAnswer)
                                .setImageResource(R.drawable.ic_wrong_answer)
                        }
                    } else {
                        holder.choice.setBackgroundResource(R.drawable.bg_correct_answer)
                        holder.choice.findViewById<ImageView>(R.id.checkAnswer)
                            .setImageResource(R.drawable.ic_correct_answer)
                    }

                }else {
                    holder.choice.setBackgroundResource(R.drawable.bg_correct_answer)
                    holder.choice.findViewById<ImageView>(R.id.checkAnswer)
                        .setImageResource(R.drawable.ic_correct_answer)
                }

            } else {
                // A row the user did not choose is highlighted only if the key lists it, which
                // shows the correct choice that was missed.
                if(viewModel.answerKey!!.multipleChoiceAnswerIds != null){
                    if (viewModel.answerKey!!.multipleChoiceAnswerIds!!.contains(choiceId.toString())) {
                        holder.choice.findViewById<ImageView>(R.id.checkAnswer).visibility = View.VISIBLE
                        holder.choice.setBackgroundResource(R.drawable.bg_correct_answer)
                        holder.choice.findViewById<ImageView>(R.id.checkAnswer)
                            .setImageResource(R.drawable.ic_correct_answer)
                    }
                }
            }
        }


    }

    private fun setOnClickListener(holder: ViewHolder, position: Int)
    {
        val listener = object: View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // Clicking the row that is already selected does nothing, so the listener is not
                // told twice about the same pick.
                if (holder != selectedItem)
                {
                    deselectLastRadioButton()
                    selectedItem = holder
                    // Indexes the rank-sorted choices, matching the row that was bound at this
                    // position.
                    selectionListener.onChoiceSelected(choices[position])
                }
            }
        }
        // The listener is set on the radio button itself, so taps elsewhere in the row do not
        // select.
        holder.choice.findViewById<AppCompatRadioButton>(R.id.radio).setOnClickListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val itemView = LayoutInflater.from(context).inflate(R.layout.radio_item, parent, false) as RelativeLayout
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: RelativeLayout): RecyclerView.ViewHolder(itemView)
    {
        var choice: RelativeLayout
        /**
         * These values come from the freshly inflated layout and are used to reset recycled rows
         * during binding.
         */
        val defaultBackground: Drawable? = itemView.background
        val defaultMarker: Drawable? = itemView.findViewById<ImageView>(R.id.checkAnswer).drawable
        val defaultMarkerVisibility: Int = itemView.findViewById<ImageView>(R.id.checkAnswer).visibility

        init
        {
            this.choice = itemView
        }
    }

    /**
     * Receives only the newly chosen Choice; the adapter does not report deselecting the previous
     * one.
     */
    interface SelectionListener
    {
        fun onChoiceSelected(choice: Choice)
    }
}
