/*
 * Coordinates all registered search pages for the container. It broadcasts clear and search to
 * them and merges their completion reports into one callback to the container listener.
 */
package com.sydato.android.home.searchcontainer

class SearchViewPagerPresenter : SearchViewPagerContract, SearchPageListener {

    private var listener : SearchContainerListener? = null
    private var loadingCount = 0
    /**
     * Stays 1 until setMode is called. It sets how many completions a search waits for.
     */
    private var pageCount = 1

    private val pages = arrayListOf<SearchPage>()

    override fun getSearchPageCount() = pageCount

    fun setMode(mode: SearchContainer.MODE) {
        pageCount = when(mode) {
            // FIND_GUIDES falls to 2, matching its two adapter pages.
            SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY, SearchContainer.MODE.SPACE_SEARCH -> 1
            else -> 2
        }
    }

    fun addPage(page: SearchPage) {
        pages.add(page)
        page.setListener(this)
    }

    override fun clear() {
        for (page in pages) {
            page.clear()
        }
    }

    override fun search(query: String) {
        for (page in pages) {
            // Every page is cancelled before the counter resets, so older searches are stopped
            // before new completions are counted.
            page.cancel()
        }
        loadingCount = getSearchPageCount()
        for (page in pages) {
            page.search(query)
        }
    }

    override fun setListener(listener: SearchContainerListener) {
        this.listener = listener
    }

    override fun onLoadingError() {
        listener?.onLoadingError()
    }

    override fun onLoadingComplete(hasResults: Boolean) {
        // Two pages: the first completion takes the count from 2 to 1, and the second takes it to
        // 0 and fires. Only the last page's hasResults reaches the listener. Errors are forwarded
        // at once and leave the count unchanged.
        loadingCount--
        if (loadingCount == 0) {
            listener?.onLoadingComplete(hasResults)
        }
    }


}
