/*
 * Gets the data for a key as an RxJava Observable stream.
 */
package com.sydato.repository;

import io.reactivex.Observable;

public interface Fetcher<KEY, DATA> {
    Observable<DATA> get(KEY key);
}
