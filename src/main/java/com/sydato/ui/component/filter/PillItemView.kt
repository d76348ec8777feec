/*
 * A text view clipped to a pill outline that shows a filter's title.
 */
package com.sydato.ui.component.filter

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.bindableadapter.Bindable
import com.sydato.ui.util.PillOutlineProvider

/** A filter shown as a pill. */
class PillItemView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), Bindable<FilterItem> {

    init {
        // Clipping to the outline cuts the background and any ripple to the pill shape.
        outlineProvider = PillOutlineProvider()
        clipToOutline = true
    }

    override fun bindObject(item: FilterItem) {
        text = item.title
    }
}
