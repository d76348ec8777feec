package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/** A spinner that offers a list of text choices. */
abstract class ComponentSpinner(context: Context, attrs: AttributeSet) : AppCompatSpinner(context, attrs) {
    /**
     * Each subclass chooses how the text choices are shown.
     */
    abstract fun setChoices(context: Context, choices: List<String>)
}
