package com.sydato.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A dark veil over the screen behind a sheet; see-through until it is faded in. */
class Overlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    init {
        // Opaque black. Alpha 0 keeps it invisible until faded in.
        setBackgroundColor(0xFF000000.toInt())
        alpha = 0f
    }
}
