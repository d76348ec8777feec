package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A spinner that turns while something loads. */
class ComponentProgressIndeterminate(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {
    init {
        // Set in code, so it overrides any layout attribute that says otherwise.
        isIndeterminate = true
    }
}
