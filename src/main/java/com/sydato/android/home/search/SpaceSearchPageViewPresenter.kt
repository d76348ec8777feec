/*
 * Presenter for the subspace search page. It holds the current query and feeds the paginator with
 * request calls built from that query. Loaded pages go to the view, and completion or failure goes
 * to the container's listener. search stores the query before asking the view to refresh, because
 * getFirstPage reads currentQuery.
 */
package com.sydato.android.home.search

import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi

import retrofit2.Call

class SpaceSearchPageViewPresenter(val api: SpacesApi) : PaginatorHelper.PaginatorListener<Subspace>,
    SearchPage {

    var currentQuery: String = ""

    var searchPageListener: SearchPageListener? = null

    lateinit var view: View

    override fun search(query: String) {
        currentQuery = query
        view.refreshPaginator()
    }

    override fun getFirstPage(): Call<PaginatedResponse<Subspace>> {
        return api.searchSpaces(currentQuery)
    }

    override fun getNextPage(url: String?): Call<PaginatedResponse<Subspace>> {
        return api.searchSpacesNextPage(url)
    }

    /**
     * A replacing page (the first results for a query) resets the list and reports whether it had
     * items. Appended pages only extend the list and send the listener nothing.
     */
    override fun onPageLoaded(items: MutableList<Subspace>, replace: Boolean) {
        if (replace) {
            view.setItems(items)
            searchPageListener?.onLoadingComplete(!items.isEmpty())
        } else {
            view.addItems(items)
        }
    }

    /**
     * Failures reach the listener only as an error signal; the Throwable itself goes to the stack
     * trace.
     */
    override fun onPageLoadFailed(error: Throwable?) {
        error?.printStackTrace()
        searchPageListener?.onLoadingError()
    }

    override fun clear() {
        // Resetting the query means a later first-page request without a new search uses the empty
        // query.
        currentQuery = ""
        view.clear()
    }

    override fun cancel() {
        view.cancelPaginator()
    }

    override fun setListener(listener: SearchPageListener) {
        this.searchPageListener = listener
    }

    interface View {
        fun addItems(items: List<Subspace>)
        fun cancelPaginator()
        fun clear()
        fun refreshPaginator()
        fun setItems(items: List<Subspace>)
    }
}
