package com.sydato.ui.util

import android.view.View
import android.view.ViewTreeObserver

object LayoutUtil {

    interface LayoutListener {
        fun onLayout()
    }

    interface LayoutAttachedListener {
        fun onLayoutAttached()
    }

    /** Calls the listener once, after the view's next layout (when its size is known). */
    @JvmStatic
    fun afterLayout(view: View, listener: LayoutListener) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed before the call, because global layout fires on every pass; the observer
                // is fetched again since the earlier one may no longer be alive.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                listener.onLayout()
            }
        })
    }

    /** Calls the listener once the view is attached and laid out (at once when it already is). */
    @JvmStatic
    fun afterLayoutAttached(view: View, listener: LayoutAttachedListener) {
        // Both are needed: a view can be attached and still have no size before its first layout.
        if (view.isAttachedToWindow && view.isLaidOut) {
            listener.onLayoutAttached()
        } else {
            afterLayout(view, object : LayoutListener {
                override fun onLayout() = listener.onLayoutAttached()
            })
        }
    }
}
