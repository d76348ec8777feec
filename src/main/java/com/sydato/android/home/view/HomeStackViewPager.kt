/*
 * Stacks the home pages as children and shows one at a time. It passes visibility, back presses
 * and keyboard changes to the current child when that child is a HomePage, and scroll-to-top to a
 * child that is a TabSelectionListener.
 */
package com.sydato.android.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sydato.android.view.HomeBottomNavigationView

/** The home screen's pages (My Guides, Explore, Find Guides, as laid out in it), one shown at a time. */
class HomeStackViewPager(context: Context, attrs: AttributeSet) : StackViewPager(context, attrs) {

    /**
     * The child is found through pageIndexToViewIndex. The value is null when no child sits at
     * that index.
     */
    private val current: View? get() = getChildAt(pageIndexToViewIndex(currentPage))

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (index in 0 until childCount) {
            // Only the child whose index equals currentPage stays visible. Every other child is
            // GONE.
            getChildAt(index).visibility = if (index == currentPage) View.VISIBLE else View.GONE
        }
    }

    /**
     * Children that aren't a HomePage are skipped.
     */
    override fun onPageHidden(page: View) {
        (page as? HomePage)?.onPageHidden()
    }

    override fun onPageVisible(page: View) {
        (page as? HomePage)?.onPageVisible()
    }

    /**
     * Does nothing unless the child for that page is a TabSelectionListener.
     */
    fun scrollToTop(page: Int) {
        (getChildAt(pageIndexToViewIndex(page)) as? HomeBottomNavigationView.TabSelectionListener)?.smoothScrollToTop()
    }

    /**
     * Returns false when there is no current page or it isn't a HomePage.
     */
    fun onBackPressed(): Boolean = (current as? HomePage)?.onBackPressed() ?: false

    fun onKeyboardDeployed() {
        (current as? HomePage)?.onKeyboardDeployed()
    }

    fun onKeyboardDismissed() {
        (current as? HomePage)?.onKeyboardDismissed()
    }

    fun onResume() {
        // Tells the current page again that it is visible, for example after the screen resumes.
        current?.let { onPageVisible(it) }
    }
}
