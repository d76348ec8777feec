/*
 * Requests the home feed for the key's space, adding coordinates only when both are present. It
 * flattens the returned list into a stream of single items, emitting nothing for a null list and
 * skipping null entries.
 */
package com.sydato.android.home.feed;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.repository.Fetcher;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import java.util.Iterator;
import java.util.List;

public class HomeFeedFetcher implements Fetcher<HomeKey, HomeFeedItem> {

    private HomeFeedApi api;

    public HomeFeedFetcher(HomeFeedApi api) {
        this.api = api;
    }

    @Override
    public Observable<HomeFeedItem> get(HomeKey key) {
        Observable<List<HomeFeedItem>> request;
        // HomeKey returns both coordinates or neither, so a key built without a LatLng takes the
        // location-free call.
        if (key.getLatitude() != null && key.getLongitude() != null) {
            request = api.getFeedRx(key.getSpaceUid(), key.getLatitude(), key.getLongitude());
        } else {
            request = api.getFeedRx(key.getSpaceUid());
        }

        return request.flatMap(new Function<List<HomeFeedItem>, ObservableSource<HomeFeedItem>>() {
            @Override
            public ObservableSource<HomeFeedItem> apply(List<HomeFeedItem> homeFeedItems) throws Exception {
                if (homeFeedItems == null) {
                    return Observable.empty();
                }

                // Nulls are removed in place through the iterator because fromIterable fails on a
                // null element.
                Iterator<HomeFeedItem> iterator = homeFeedItems.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        iterator.remove();
                    }
                }

                return Observable.fromIterable(homeFeedItems);
            }
        });
    }

}
