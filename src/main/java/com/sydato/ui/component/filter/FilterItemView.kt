/*
 * Fills a filter row from a FilterItem: the title text and a checkbox tinted in the item's colour.
 * The checked state is set separately through setChecked. The children come from the layout and
 * are looked up at each call.
 */
package com.sydato.ui.component.filter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.bindableadapter.Bindable
import com.sydato.ui.R

/** A filter in the filter sheet: its colour, its title and whether it is checked. */
class FilterItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Bindable<FilterItem> {

    override fun bindObject(item: FilterItem) {
        findViewById<TextView>(R.id.filterTitle).text = item.title
        val color = try {
            // A colour string that Color.parseColor rejects gives the checkbox a transparent tint
            // instead of throwing.
            Color.parseColor(item.colorHexValue)
        } catch (e: IllegalArgumentException) {
            Color.TRANSPARENT
        }
        findViewById<CheckBox>(R.id.filterCheckbox).buttonTintList = android.content.res.ColorStateList.valueOf(color)
    }

    fun setChecked(checked: Boolean) {
        findViewById<CheckBox>(R.id.filterCheckbox).isChecked = checked
    }
}
