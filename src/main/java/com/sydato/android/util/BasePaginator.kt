/*
 * Subclasses receive each page through onPageLoaded, with the adapter's items and whether it was
 * the first page, or an error through onPageLoadFailed. Only one call runs at a time. The
 * next-page URL read from each page is followed only when no call is running, and refresh cancels
 * any running call and starts over. attach must hook the list, and refresh must be called once,
 * before paging begins.
 */
package com.sydato.android.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Loads a paged list from the back end: the first page on [refresh], then the next page each time the list is
 * scrolled to within [threshold] rows of its end.
 */
abstract class BasePaginator<P, T>(private val adapter: PaginatorAdapter<P, T>, private val threshold: Int) {

    /** Where the pages come from and what they hold. */
    interface PaginatorAdapter<P, T> {
        fun getFirstPage(): Call<P>
        fun getNextPage(url: String): Call<P>
        fun adaptPage(page: P): List<T>
        fun getNextUrl(page: P): String?
    }

    /**
     * The call in flight, or null; it stops repeated scroll events from requesting the same page
     * twice.
     */
    private var call: Call<P>? = null
    /**
     * Null before the first page and after the last one, which ends paging.
     */
    private var nextUrl: String? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // E.g. 50 items and threshold 5: showing row 45 or later asks for more. This runs on
            // every scroll event, and loadNextPage ignores the repeats.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - threshold) {
                loadNextPage()
            }
        }
    }

    protected abstract fun onPageLoaded(page: P, items: List<T>, isFirstPage: Boolean)

    protected abstract fun onPageLoadFailed(e: Throwable)

    fun attach(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(scrollListener)
    }

    /** Loads the list again from its first page. */
    fun refresh() {
        call?.cancel()
        nextUrl = null
        load(adapter.getFirstPage(), true)
    }

    private fun loadNextPage() {
        val url = nextUrl
        if (call == null && url != null) {
            load(adapter.getNextPage(url), false)
        }
    }

    private fun load(newCall: Call<P>, isFirstPage: Boolean) {
        call = newCall
        newCall.enqueue(object : Callback<P> {
            override fun onResponse(call: Call<P>, response: Response<P>) {
                // Cleared on success and on an HTTP error alike, before the subclass is called, so
                // another request can start.
                this@BasePaginator.call = null
                val page = response.body()
                if (response.isSuccessful && page != null) {
                    nextUrl = adapter.getNextUrl(page)
                    onPageLoaded(page, adapter.adaptPage(page), isFirstPage)
                } else {
                    onPageLoadFailed(HttpException(response))
                }
            }

            override fun onFailure(call: Call<P>, t: Throwable) {
                // A cancelled call was replaced by refresh; it must neither clear the new call nor
                // report an error.
                if (!call.isCanceled) {
                    this@BasePaginator.call = null
                    onPageLoadFailed(t)
                }
            }
        })
    }
}
