/*
 * Drives guide search for a GuideSearchPageView. search stores the query and asks the view to
 * refresh its paginator, which then fetches results through getFirstPage and getNextPage. Loaded
 * pages come back through onPageLoaded and go to the view, while the SearchPageListener is told
 * about completion or errors.
 */
package com.sydato.android.home.search

import com.sydato.android.home.feed.HomeFeedApi
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import retrofit2.Call

class GuideSearchPageViewPresenter(
        val api: HomeFeedApi,
        val isGlobal: Boolean) : PaginatorHelper.PaginatorListener<HomeGuide>, SearchPage {

    var currentQuery: String = ""
    /**
     * Assigned by the view's init block, and any access before that assignment throws.
     */
    lateinit var view: View
    var searchPageListener: SearchPageListener? = null

    override fun cancel() {
        this.view.cancelPaginator()
    }

    override fun clear() {
        // Resetting the query means a later first-page request searches for the empty string
        // unless search is called first.
        currentQuery = ""
        view.clear()
    }

    override fun getFirstPage(): Call<PaginatedResponse<HomeGuide>> {
        // Reads currentQuery, so search must set the query before refreshing the paginator.
        return api.searchGuides(currentQuery, SpacesManager.get().currentSpace.uid, isGlobal)
    }

    override fun getNextPage(s: String?): Call<PaginatedResponse<HomeGuide>> {
        return api.searchGuidesNextPage(s)
    }

    override fun onPageLoadFailed(t: Throwable?) {
        t?.printStackTrace()
        searchPageListener?.onLoadingError()
    }

    /**
     * A new page replaces the whole list and reports whether anything matched. Later pages are
     * only appended and send no listener callback.
     */
    override fun onPageLoaded(data: MutableList<HomeGuide>, isNewPage: Boolean) {
        if (isNewPage) {
            view.setItems(data)
            searchPageListener?.onLoadingComplete(data.isNotEmpty())
        } else {
            view.addItems(data)
        }
    }

    override fun search(query: String) {
        currentQuery = query
        view.refreshPaginator()
    }

    override fun setListener(listener: SearchPageListener) {
        this.searchPageListener = listener
    }

    interface View {
        fun clear()
        fun setItems(guides: List<HomeGuide>)
        fun addItems(guides: List<HomeGuide>)
        fun cancelPaginator()
        fun refreshPaginator()
    }
}
