/*
 * Shows a toolbar spinner whose choices come from a plain string list. setChoices installs an
 * adapter that uses the drop-down item layout for the selected view. Its getView inflates a new
 * row on every call, sets the item text and the navbar text color, and tints the spinner's own
 * background with that same color.
 */
package com.sydato.ui.component

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.sydato.ui.R
import com.sydato.ui.util.AppThemeUtil

class ComponentToolbarSpinner(context: Context, attrs: AttributeSet) : ComponentSpinner(context, attrs) {

    override fun setChoices(context: Context, choices: List<String>) {
        val adapter = ToolbarSpinnerAdapter(context, R.layout.header_spinner_item_drop_down, choices)
        setAdapter(adapter)
    }

    inner class ToolbarSpinnerAdapter(context: Context, val resourceId: Int, list: List<String>) : ArrayAdapter<String>(context, resourceId, list) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(context)
            // The row is inflated fresh on each call, without a parent, from the layout passed in
            // through setChoices.
            val rowView = inflater.inflate(resourceId, null, false)
            val navbarMainColor = AppThemeUtil.getColor(context, R.color.navbar_text_main)
            val headerTextView = rowView.findViewById<TextView>(R.id.header)

            headerTextView.setText(getItem(position))
            headerTextView.setTextColor(navbarMainColor)
            // SRC_ATOP paints the navbar color over the opaque pixels of the spinner's background,
            // so the arrow matches the text.
            this@ComponentToolbarSpinner.background.setColorFilter(navbarMainColor, PorterDuff.Mode.SRC_ATOP)
            return rowView
        }
    }
}
