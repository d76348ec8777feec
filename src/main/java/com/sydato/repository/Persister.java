/*
 * A keyed store of Observable data whose public read and write hand straight to the subclass's
 * readData and writeData hooks.
 */
package com.sydato.repository;

import io.reactivex.Observable;

public abstract class Persister<KEY, DATA> {

    public abstract boolean containsKey(KEY key);

    protected abstract Observable<DATA> readData(KEY key);

    protected abstract void writeData(KEY key, Observable<DATA> data);

    public Observable<DATA> read(KEY key) {
        return readData(key);
    }

    public void write(KEY key, Observable<DATA> data) {
        writeData(key, data);
    }
}
