package com.sydato.android.home.feed

import android.content.Context
import com.sydato.android.home.feed.model.HomeFeedItem
import com.sydato.android.home.feed.model.NoConnectionItem
import com.sydato.repository.Fetcher
import io.reactivex.Observable

/** What the home feed shows when the back end can't be reached: the no-connection card. */
class HomeFeedNoNetworkFetcher(private val context: Context) : Fetcher<HomeKey, HomeFeedItem> {

    /**
     * Ignores the key. Always emits exactly one no-connection card, then completes.
     */
    override fun get(key: HomeKey): Observable<HomeFeedItem> = Observable.just(NoConnectionItem())
}
