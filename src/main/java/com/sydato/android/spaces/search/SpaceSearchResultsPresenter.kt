/*
 * Presenter that drives paginated space search for a View. Query events set currentQuery and ask
 * the view to refresh its paginator. The paginator then pulls pages through getFirstPage and
 * getNextPage and hands them back to onPageLoaded. Clear and back both reset the query and empty
 * the view.
 */
package com.sydato.android.spaces.search

import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.ui.component.search.SearchViewPresenter

import retrofit2.Call

class SpaceSearchResultsPresenter(val view: View, val api: SpacesApi) : PaginatorHelper.PaginatorListener<Subspace>, SearchViewPresenter.SearchListener {

    /**
     * Read by getFirstPage, so it must hold the current text before a refresh; it is empty after
     * clear.
     */
    var currentQuery = ""

    /**
     * Each page replaces the items through setItems; the listener hears only about the last page.
     */
    override fun onPageLoaded(subspaces: MutableList<Subspace>, isLastPage: Boolean) {
        view.setItems(subspaces)
        if (isLastPage) {
            listener.onSpaceResultsLoaded()
        }
    }

    /**
     * A failed page is only printed; the view is not told.
     */
    override fun onPageLoadFailed(e: Throwable?) {
        e?.printStackTrace()
    }

    override fun getFirstPage(): Call<PaginatedResponse<Subspace>> {
        return api.searchSpaces(currentQuery)
    }

    /**
     * Later pages follow the next URL from the previous response, so they do not depend on
     * currentQuery.
     */
    override fun getNextPage(nextUrl: String?): Call<PaginatedResponse<Subspace>> {
        return api.searchSpacesNextPage(nextUrl)
    }

    override fun onQueryChanged(newQuery: String) {
        search(newQuery)
    }

    override fun onQuerySubmitted(newQuery: String) {
        search(newQuery)
    }

    override fun onClear() {
        clear()
    }

    override fun onBack() {
        clear()
    }

    // it should be guaranteed that listener is set before the interactions begin.
    lateinit var listener: Listener

    interface Listener {
        fun onSpaceResultsLoaded()
    }

    interface View {
        fun setItems(subspaces: List<Subspace>?)
        fun addItems(subspaces: List<Subspace>?)
        fun clear()
        fun refreshPaginator()
    }

    fun clear() {
        currentQuery = ""
        view.clear()
    }

    fun search(query: String) {
        // The query is stored before the refresh, so a first-page request made by the refresh
        // searches the new text.
        currentQuery = query
        view.refreshPaginator()
    }
}
