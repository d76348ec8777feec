package com.sydato.module_common.util

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Tells the listener when the soft keyboard shows or hides: the root's visible frame shrinks by more than a
 * quarter of the screen while the keyboard is up.
 */
open class SoftKeyboardHelper(private val root: FrameLayout, private val listener: Listener) {

    interface Listener {
        fun onKeyboardDeployed()
        fun onKeyboardDismissed()
    }

    private var deployed = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val screenHeight = root.rootView.height
        val keyboardUp = screenHeight - visible.height() > screenHeight / 4
        if (keyboardUp != deployed) {
            deployed = keyboardUp
            if (keyboardUp) listener.onKeyboardDeployed() else listener.onKeyboardDismissed()
        }
    }

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /** Stops listening (the root goes away). */
    fun detach() {
        root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
