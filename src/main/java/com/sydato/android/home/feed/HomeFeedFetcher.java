package com.sydato.android.home.feed;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.repository.Fetcher;

import f.b.o;
import f.b.t;

import java.util.Iterator;
import java.util.List;

public class HomeFeedFetcher implements Fetcher<HomeKey, HomeFeedItem> {

    private HomeFeedApi api;

    public HomeFeedFetcher(HomeFeedApi api) {
        this.api = api;
    }

    @Override
    public o<HomeFeedItem> get(HomeKey key) {
        o<List<HomeFeedItem>> request;
        if (key.getLatitude() != null && key.getLongitude() != null) {
            request = api.getFeedRx(key.getSpaceUid(), key.getLatitude(), key.getLongitude());
        } else {
            request = api.getFeedRx(key.getSpaceUid());
        }

        return request.flatMap(new f.b.c0.o<List<HomeFeedItem>, t<HomeFeedItem>>() {
            @Override
            public t<HomeFeedItem> apply(List<HomeFeedItem> homeFeedItems) throws Exception {
                if (homeFeedItems == null) {
                    return o.empty();
                }

                Iterator<HomeFeedItem> iterator = homeFeedItems.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        iterator.remove();
                    }
                }

                return o.fromIterable(homeFeedItems);
            }
        });
    }

}
