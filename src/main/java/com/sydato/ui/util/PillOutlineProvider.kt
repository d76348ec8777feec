package com.sydato.ui.util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** A pill: a rectangle with fully rounded ends. */
class PillOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The radius is half the height: a 40 px tall view gets 20 px round ends.
        outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
    }
}
