/*
 * Drives a search container view from search field events and loading callbacks. Non-empty queries
 * start a search and show loading, and empty ones clear the view. Loading completion updates
 * loading, empty state and toolbar scrolling, while a loading error only tells the view.
 * searching, currentQuery and isEmptyState carry state between these calls.
 */
package com.sydato.android.home.search

import com.sydato.android.home.searchcontainer.SearchContainerListener
import com.sydato.ui.component.search.SearchViewPresenter

class SearchContainerPresenter(
    val view: View
): SearchViewPresenter.SearchListener, SearchContainerListener {

    interface View {
        fun search(query: String)
        fun setLoading(isLoading: Boolean)
        fun onError()
        fun clear()
        fun finishActivity()
        fun setEmptyState(isEmpty: Boolean)
        fun setScrollFlags(shouldScroll: Boolean)
    }

    private var searching = false
    private var currentQuery: String = ""

    private var isEmptyState: Boolean = true

    private fun search(query: String) {
        searching = true
        currentQuery = query
        updateLoading()
        view.search(query)
    }

    private fun updateEmptyState() {
        // Since && binds tighter than ||, an empty query always gives true. Otherwise the result
        // is true only if it was false, the query is not blank and a search is running. From
        // onLoadingComplete, searching is false, so for example the query "abc" gives false.
        isEmptyState = currentQuery.isEmpty() || !isEmptyState && !currentQuery.isBlank() && searching

        view.setEmptyState(isEmptyState)
    }

    private fun updateLoading() {
        view.setLoading(searching)
    }

    override fun onBack() {
        view.finishActivity()
    }

    override fun onClear() {
        currentQuery = ""
        updateEmptyState()
        view.clear()
        view.setLoading(false)
    }

    override fun onLoadingComplete(hasResults: Boolean) {
        searching = false
        updateLoading()
        updateEmptyState()
        view.setScrollFlags(!hasResults)
    }

    override fun onLoadingError() {
        view.onError()
    }

    override fun onQueryChanged(newQuery: String) {
        if (newQuery.isNotEmpty()) {
            search(newQuery)
        } else {
            onClear()
        }
    }

    override fun onQuerySubmitted(newQuery: String) {
        if (newQuery.isNotEmpty()) {
            search(newQuery)
        } else {
            onClear()
        }
    }
}
