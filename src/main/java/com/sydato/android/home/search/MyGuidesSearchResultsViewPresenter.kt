/*
 * Turns search field events into calls on its View. A changed or submitted non-empty query shows
 * results for that query with showEmptyState false. An empty query is handled as a clear, which
 * shows results for the empty string. Back resets the view and then expands the app bar.
 */
package com.sydato.android.home.search

import com.sydato.ui.component.search.SearchViewPresenter

class MyGuidesSearchResultsViewPresenter(
    val view: View
): SearchViewPresenter.SearchListener {

    override fun onQuerySubmitted(query: String) {
        runQuery(query)
    }

    override fun onQueryChanged(query: String) {
        runQuery(query)
    }

    override fun onClear() {
        view.setSearchResults("", false)
    }

    override fun onBack() {
        view.resetView()
        view.expandAppBar()
    }

    interface View {
        fun setSearchResults(query: String, showEmptyState: Boolean)
        fun setActiveStateIndicator(isActive: Boolean)
        fun resetView()
        fun expandAppBar()
    }

    private fun runQuery(query: String) {
        if (query.isNotEmpty()) {
            search(query)
        } else {
            onClear()
        }
    }

    fun search(query: String) {
        view.setSearchResults(query, false)
    }
}
