package com.sydato.module_common.util

import android.view.View
import android.widget.FrameLayout

/** A [SoftKeyboardHelper] for a fragment's root: it stops listening when the root leaves the window. */
class FragmentSoftKeyboardHelper(root: FrameLayout, listener: Listener) : SoftKeyboardHelper(root, listener) {

    init {
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}

            override fun onViewDetachedFromWindow(view: View) = detach()
        })
    }
}
