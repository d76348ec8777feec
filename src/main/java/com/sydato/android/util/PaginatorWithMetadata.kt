/*
 * Forwards BasePaginator's page callbacks to a Listener and hands on each page's metadata right
 * after its items.
 */
package com.sydato.android.util

import com.sydato.models.MetadataPaginatedResponse

/** A [BasePaginator] whose pages also carry metadata about the whole list, handed on with each page. */
class PaginatorWithMetadata<P : MetadataPaginatedResponse<T, M>, T, M>(
        private val listener: Listener<T, M>,
        adapter: PaginatorAdapter<P, T>,
        threshold: Int
) : BasePaginator<P, T>(adapter, threshold) {

    interface Listener<T, M> {
        fun onPageLoaded(items: List<T>, isFirstPage: Boolean)
        fun onPageLoadFailed(e: Throwable)
        fun onMetadataLoaded(update: M?)
    }

    /**
     * Items go first, then the page's metadata, which may be null. Both calls come for every
     * loaded page, first or not.
     */
    override fun onPageLoaded(page: P, items: List<T>, isFirstPage: Boolean) {
        listener.onPageLoaded(items, isFirstPage)
        listener.onMetadataLoaded(page.getMetadata())
    }

    override fun onPageLoadFailed(e: Throwable) {
        listener.onPageLoadFailed(e)
    }
}
