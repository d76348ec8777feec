package com.sydato.android.home.view

import android.content.Context
import android.util.AttributeSet

/** Find Guides' app bar, which can say when it has finished expanding or collapsing. */
class HomeAppBarLayout(context: Context, attrs: AttributeSet?) : HomeWindowInsetsAppBarLayout(context, attrs) {

    fun interface OnAnimationCompleteListener {
        fun onAnimationComplete()
    }

    fun setExpanded(expanded: Boolean, animate: Boolean, listener: OnAnimationCompleteListener) {
        setExpanded(expanded, animate)
        // Waits a fixed 300 ms rather than for the real end; without animation it still runs after
        // the current message.
        postDelayed({ listener.onAnimationComplete() }, if (animate) ANIMATION_MILLIS else 0L)
    }

    private companion object {
        const val ANIMATION_MILLIS = 300L
    }
}
