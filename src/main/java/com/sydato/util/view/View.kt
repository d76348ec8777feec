package com.sydato.util.view

import android.view.View
import com.sydato.ui.util.LayoutUtil

/** Runs the action once the view has been laid out. */
fun View.afterLayout(action: () -> Unit) {
    // Wraps the lambda, so Kotlin callers need not implement LayoutListener.
    LayoutUtil.afterLayout(this, object : LayoutUtil.LayoutListener {
        override fun onLayout() {
            action()
        }
    })
}
