package com.sydato.android.home.searchcontainer

/** One page of a SearchContainer: it searches on its own and tells its listener when it is done. */
interface SearchPage {
    fun setListener(listener: SearchPageListener)
    fun search(query: String)
    fun cancel()
    fun clear()
}

/**
 * Hears from one page only; the container gathers these into its own listener.
 */
interface SearchPageListener {
    fun onLoadingComplete(hasResults: Boolean)
    fun onLoadingError()
}

/** Hears from a SearchContainer once all its pages have loaded, or one failed. */
interface SearchContainerListener {
    /**
     * Called once for the whole container, not once per page.
     */
    fun onLoadingComplete(hasResults: Boolean)
    fun onLoadingError()
}

interface SearchViewPagerContract {
    fun clear()
    /**
     * The number of pages the container searches.
     */
    fun getSearchPageCount(): Int
    fun search(query: String)
    fun setListener(listener: SearchContainerListener)
}
