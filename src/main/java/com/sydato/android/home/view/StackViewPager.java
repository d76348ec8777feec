/*
 * A FrameLayout that keeps every page a PagerAdapter makes as a child and leaves one of them
 * visible. setAdapter rebuilds the children and shows the current page. setCurrentPage swaps
 * visibility and calls onPageHidden before onPageVisible. Page numbers become child indexes
 * through pageIndexToViewIndex, which a subclass may override.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

/** Pages stacked on one another, only the current one shown; subclasses hear when a page shows or hides. */
public abstract class StackViewPager extends FrameLayout {

    /**
     * This is a page number, not a child index. It stays 0 until a page is chosen, and setAdapter
     * keeps it while it is still under the child count.
     */
    private int currentPage;

    public StackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onPageHidden(View page);

    protected abstract void onPageVisible(View page);

    /** Makes the adapter's pages anew, each in the order of its position. */
    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            adapter.instantiateItem(this, position);
        }
        // A page past the new children falls back to page 0, e.g. page 4 with 3 children.
        if (currentPage >= getChildCount()) {
            currentPage = 0;
        }
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setVisibility(index == pageIndexToViewIndex(currentPage) ? VISIBLE : GONE);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // Choosing the same page, or a page with no child (e.g. page 5 of 3 children), does
        // nothing, so neither callback runs.
        if (page == currentPage || pageIndexToViewIndex(page) >= getChildCount()) {
            return;
        }
        View hidden = getChildAt(pageIndexToViewIndex(currentPage));
        View shown = getChildAt(pageIndexToViewIndex(page));
        currentPage = page;
        // getChildAt gives null for an index with no child, so the old page is hidden and reported
        // only when it exists.
        if (hidden != null) {
            hidden.setVisibility(GONE);
            onPageHidden(hidden);
        }
        shown.setVisibility(VISIBLE);
        onPageVisible(shown);
    }

    protected int pageIndexToViewIndex(int page) {
        return page;
    }
}
