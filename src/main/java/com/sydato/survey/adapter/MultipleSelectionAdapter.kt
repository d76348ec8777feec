/*
 * Shows each choice of a multiple-choice question as a checkbox row in a RecyclerView, sorted by
 * rank, and reports the full set of checked choice ids to a SelectionListener whenever a box is
 * toggled. onBindViewHolder restores each row's checked state from checkedChoices and from the
 * view model's saved answer. When the answers key is being viewed, it also marks rows as correct
 * or wrong. It attaches the toggle listener last, so isChecked changes made during binding never
 * fire it. checkedChoices is shared by binding and the listener, and the listener receives that
 * same mutable list.
 */
package com.sydato.survey.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.sydato.survey.R
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceListQuestion

class MultipleSelectionAdapter(val context: Context,
                               val viewModel: SurveyItemViewModel,
                               private val selectionListener: SelectionListener) : RecyclerView.Adapter<MultipleSelectionAdapter.ViewHolder>()
{
    /**
     * Ids of the currently checked choices. Both user toggles and seeding from a saved answer
     * during binding fill it, so it can hold ids of rows the user never touched.
     */
    private var checkedChoices : MutableList<Int>
    /**
     * Rows are shown in ascending rank order, so a position indexes this list, not
     * question.choices. The list is built once when the adapter is constructed.
     */
    private val choices: List<Choice> = question.choices.sortedWith(compareBy { it.rank })

    val question: MultipleChoiceListQuestion
        get() = viewModel.question as MultipleChoiceListQuestion

    init
    {
        this.checkedChoices = ArrayList()
    }


    override fun getItemCount(): Int
    {
        // Same count as choices, because sorting keeps every element.
        return question.choices.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val choice = choices[position]
        holder.choice.findViewById<AppCompatCheckBox>(R.id.checkbox).setText(choice.text.withDefaultLocale)
        // The choice id is kept as the row's tag so the checkbox listener can read it back,
        // casting it to Int.
        holder.choice.tag = choice.id
        // Detaching the old listener first matters: otherwise setting isChecked on a recycled row
        // would fire it and add or remove the previous choice's id.
        holder.choice.findViewById<AppCompatCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
        holder.choice.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = checkedChoices.contains(choice.id)
        // Restores the look captured at inflation, so a recycled row loses any correct or wrong
        // highlight left from another choice.
        holder.choice.background = holder.defaultBackground
        holder.choice.findViewById<ImageView>(R.id.checkAnswer).visibility = holder.defaultCheckAnswerVisibility
        if (viewModel.isAnswered)
        {
            // Seeds checkedChoices from the saved answer. The contains guard stops repeated binds
            // from adding duplicates, which matters because remove in the listener drops only one
            // entry.
            if (viewModel.answer!!.multipleChoiceAnswerIds.contains(choice.id))
            {
                if (!checkedChoices.contains(choice.id)) checkedChoices.add(choice.id)
                holder.choice.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = true
            }
        }
        if (viewModel.isAnswered && viewModel.isViewingAnswersKey) {

            if (viewModel.answer!!.multipleChoiceAnswerIds.contains(choice.id)) {

                holder.choice.findViewById<ImageView>(R.id.checkAnswer).visibility = View.VISIBLE

                // Answer ids are compared as Ints but answer key ids as strings, so choice id 7
                // matches only key entry "7". A null or empty key list marks every selected choice
                // as correct.
                if(viewModel.answerKey!!.multipleChoiceAnswerIds != null) {

                    if (viewModel.answerKey!!.multipleChoiceAnswerIds!!.isNotEmpty()) {
                        if (viewModel.answerKey!!.multipleChoiceAnswerIds!!.contains(choice.id.toString())) {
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
                // Unselected choices are marked only when the key lists them, which shows a
                // correct choice the user missed; all other rows keep the default look.
                if(viewModel.answerKey!!.multipleChoiceAnswerIds != null){
                    if (viewModel.answerKey!!.multipleChoiceAnswerIds!!.contains(choice.id.toString())) {
                        holder.choice.findViewById<ImageView>(R.id.checkAnswer).visibility = View.VISIBLE
                        holder.choice.setBackgroundResource(R.drawable.bg_correct_answer)
                        holder.choice.findViewById<ImageView>(R.id.checkAnswer)
                            .setImageResource(R.drawable.ic_correct_answer)
                    }
                }
            }


        }

        // Attached after all state is set, so none of the binding changes above reach the
        // listener.
        setCheckChangedListener(holder)
    }

    private fun setCheckChangedListener(holder: ViewHolder)
    {
        val listener = object: CompoundButton.OnCheckedChangeListener
        {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean)
            {
                val choiceId = holder.choice.tag as Int
                if (isChecked)
                {
                    checkedChoices.add(choiceId)
                } else
                {
                    // With an Int argument on a MutableList<Int>, this removes the value choiceId,
                    // not the element at that index.
                    checkedChoices.remove(choiceId)
                }
                // The listener gets the adapter's own list rather than a copy, so later toggles
                // also change what it holds.
                selectionListener.updatedSelectedChoices(checkedChoices)
            }
        }
        holder.choice.findViewById<AppCompatCheckBox>(R.id.checkbox).setOnCheckedChangeListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val itemView = LayoutInflater.from(context).inflate(R.layout.checkbox_item, parent, false) as RelativeLayout
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: RelativeLayout): RecyclerView.ViewHolder(itemView)
    {
        var choice: RelativeLayout
        /**
         * This background and marker visibility come from the freshly inflated layout and serve as
         * reset values in onBindViewHolder.
         */
        val defaultBackground = itemView.background
        val defaultCheckAnswerVisibility = itemView.findViewById<ImageView>(R.id.checkAnswer).visibility

        init
        {
            this.choice = itemView
        }
    }

    /**
     * Implemented by the owner to receive the whole current selection after each toggle.
     */
    interface SelectionListener
    {
        fun updatedSelectedChoices(choices: List<Int>)
    }
}
