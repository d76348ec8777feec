/*
 * An image view that always shows the check-mark drawable and is shown or taken out of the layout
 * as told.
 */
package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.sydato.android.R

/** A check mark on what is already saved. */
class CheckmarkView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        setImageResource(R.drawable.ic_checkmark)
    }

    fun setCheckmarkVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so a hidden mark takes no space.
        visibility = if (visible) VISIBLE else GONE
    }
}
