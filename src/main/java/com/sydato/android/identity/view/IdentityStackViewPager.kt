/*
 * Extends the stack pager so that child views implementing IdentityPage are told when they are
 * shown or hidden. Pages that do not implement it are ignored. The host forwards its pause and
 * resume here, and only the current page is notified.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sydato.android.home.view.StackViewPager

class IdentityStackViewPager(context: Context, attrs: AttributeSet) : StackViewPager(context, attrs) {
    /**
     * Guards onResume so a second call without a pause in between does not notify the page twice.
     */
    private var resumed = false//determine if need to resume

    interface IdentityPage {
        fun onPageVisible()

        fun onPageHidden()
    }

    override fun onPageHidden(page: View) {
        if (page is IdentityPage) {
            page.onPageHidden()
        }
    }

    override fun onPageVisible(page: View) {
        if (page is IdentityPage) {
            page.onPageVisible()
        }
    }

    fun onPause() {//delegates to the current page view
        resumed = false
        onPageHidden(getChildAt(pageIndexToViewIndex(currentPage)))
    }

    fun onResume() {
        if (resumed) return

        resumed = true

        onPageVisible(getChildAt(pageIndexToViewIndex(currentPage)))
    }
}
