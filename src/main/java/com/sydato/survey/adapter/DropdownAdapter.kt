/*
 * Adapts a list of survey choices to a spinner and adds a hint row at position 0 that asks the
 * user to select a value. Every position is shifted by one, so getCount adds one for the hint and
 * choice n sits at position n+1. In the closed spinner the hint row shows as the selected text. In
 * the open list the hint row is collapsed, and each choice row reports clicks with its adapter
 * position.
 */
package com.sydato.survey.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.sydato.survey.R
import com.sydato.survey.model.Choice
import com.sydato.ui.component.Keyline

class DropdownAdapter(context: Context, private var choices: List<Choice>, private val spinnerItemClickListener: SpinnerItemClickListener) : ArrayAdapter<Choice>(context, 0, choices) {
    private val inflater = LayoutInflater.from(context)!!
    private fun initialSelection(parent: ViewGroup, dropdownView: Boolean): View {
        // Just re-use the normal view for now...
        val view = inflater.inflate(R.layout.spinner_hint, parent, false)
        val relativeLayout = view as RelativeLayout
        val title = relativeLayout.findViewById<TextView>(R.id.spinnerItemLabel)!!
        title.text = context.getString(R.string.SURVEY_SPIN_SELECT_VALUE)
        if (dropdownView) {
            val params = relativeLayout.layoutParams
            // A height of 1 together with GONE keeps the hint out of the open list, while position
            // 0 still gets a view.
            params.height = 1
            relativeLayout.layoutParams = params
            relativeLayout.visibility = View.GONE
        }
        return relativeLayout
    }

    override fun getCount(): Int {
        return super.getCount() + 1
    }

    fun getCustomView(position: Int, convertView: View): View {
        val tvContent = convertView.findViewById<TextView>(R.id.spinnerItemLabel)
        // For example, position 1 maps to choices[0]; both callers handle position 0 before
        // reaching this line.
        val choice = choices[position - 1]
        tvContent.text = choice.text.withDefaultLocale
        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position == 0) {
            return initialSelection(parent, true)
        }
        // Drop-down rows are inflated anew on every call, and convertView is not reused here.
        val view = inflater.inflate(R.layout.multiline_spinner_row, parent, false)
        // position 0 is the hint row, so the last choice is at position choices.size
        if (position == choices.size) {
            val keyline = view.findViewById<Keyline>(R.id.keyline)!!
            keyline.visibility = View.GONE
        }
        val customView = getCustomView(position, view)
        customView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The position includes the hint offset, so the first choice reports 1.
                spinnerItemClickListener.onItemClick(position)
            }
        })
        return customView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position == 0) {
            return initialSelection(parent, false)
        }
        val view = convertView ?: inflater.inflate(R.layout.spinner_hint, parent, false)
        return getCustomView(position, view)
    }

    interface SpinnerItemClickListener {
        fun onItemClick(position: Int)
    }
}
