/*
 * A VIEW_MORE label that, when clicked, smooth-scrolls the given NestedScrollView so the target
 * view's top sits scrollPadding pixels below the top of the viewport. The setters must be called
 * first: a click does nothing without a target or without a scroll view.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.sydato.android.R

/** "View more": scrolls the sheet up to the target view, less the padding above it. */
class ViewMoreView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var scrollView: NestedScrollView? = null
    private var targetView: View? = null
    private var scrollPadding = 0

    init {
        setText(R.string.VIEW_MORE)
        setOnClickListener {
            val target = targetView ?: return@setOnClickListener
            // Example: target.top of 900 with a padding of 48 scrolls to y 852. top is measured
            // inside the target's parent, so the result only lines up when that parent is the
            // scroll view's content.
            scrollView?.smoothScrollTo(0, target.top - scrollPadding)
        }
    }

    fun setScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView
    }

    fun setTargetView(targetView: View) {
        this.targetView = targetView
    }

    fun setScrollPadding(scrollPadding: Int) {
        this.scrollPadding = scrollPadding
    }
}
