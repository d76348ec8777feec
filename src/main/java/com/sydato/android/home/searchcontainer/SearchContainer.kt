/*
 * A ViewPager whose pages must all be SearchPage views. Each page is registered with the
 * presenter, which fans queries, clears and cancels out to every page. setMode sets the
 * presenter's page count and then installs an adapter that builds the pages for that mode.
 */
package com.sydato.android.home.searchcontainer

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class SearchContainer(
    context: Context, attrs: AttributeSet?, val presenter: SearchViewPagerPresenter
) : ViewPager(context, attrs), SearchViewPagerContract {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, SearchViewPagerPresenter())

    enum class MODE {
        FIND_GUIDES, SPACE_SEARCH, CURRENT_SPACE_GUIDES_ONLY
    }

    /**
     * The adapter's instantiateItem adds pages through this one-argument overload, so each page is
     * checked here and then registered with the presenter.
     */
    override fun addView(child: View?) {
        if (child !is SearchPage) {
            throw RuntimeException("Children of SearchContainer must implement SearchPage!")
        }
        super.addView(child)
        presenter.addPage(child)
    }

    fun setMode(mode: MODE) {
        presenter.setMode(mode)
        // Replacing the adapter inflates the new mode's pages, which then arrive through addView
        // above.
        adapter = SearchViewPagerAdapter(context, mode)
    }

    override fun clear() {
        presenter.clear()
    }

    override fun getSearchPageCount(): Int {
        return presenter.getSearchPageCount()
    }

    override fun search(query: String) {
        presenter.search(query)
    }

    override fun setListener(listener: SearchContainerListener) {
        presenter.setListener(listener)
    }

}
