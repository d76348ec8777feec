/*
 * Keeps each key's emitted items as a list in a HashMap, to back Persister's containsKey, readData
 * and writeData. writeData subscribes to the source and stores the list it collected only when the
 * source completes. As a result a key is absent while a write is running and stays absent if the
 * source fails. readData replays the stored list, or completes empty for an unknown key.
 */
package com.sydato.repository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryCache<KEY, DATA> extends Persister<KEY, DATA>  {

    private Map<KEY, List<DATA>> cache = new HashMap<>();

    @Override
    public boolean containsKey(KEY key) {
        return cache.containsKey(key);
    }

    @Override
    public Observable<DATA> readData(KEY key) {
        if (this.cache == null) {
            cache = new HashMap<>();
        }
        return this.cache.get(key) == null ? Observable.<DATA>empty()
                : Observable.fromIterable(this.cache.get(key));
    }

    @Override
    public void writeData(final KEY key, Observable<DATA> data) {
        if (this.cache == null) {
            cache = new HashMap<>();
        }
        // Erase the old list
        this.cache.remove(key);

        data.subscribe(new Observer<DATA>() {

            List<DATA> list = new ArrayList<>();

            @Override
            public void onComplete() {
                // Only completion stores the list; onError leaves the key removed.
                InMemoryCache.this.cache.put(key, this.list);
            }

            @Override
            public void onNext(DATA data) {
                this.list.add(data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                InMemoryCache.this.cache.remove(key);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
