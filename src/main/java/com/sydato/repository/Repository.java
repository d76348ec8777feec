/*
 * Produces data for a key from a network Fetcher, an optional fallback Fetcher and an optional
 * Persister governed by a MemoryPolicy; instances are made through Builder. get serves from the
 * persister only when a policy exists, says the data is not stale, and the persister holds the
 * key; otherwise it calls fetch. fetch builds the network observable, logs and reports errors,
 * switches to the fallback fetcher on error, and applies the optional schedulers. It then hands
 * the observable to the persister for writing before returning it to the caller.
 */
package com.sydato.repository;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;

public class Repository<KEY, DATA> {

    private Fetcher<KEY, DATA> networkFetcher;
    private Fetcher<KEY, DATA> noNetworkFetcher;
    private Persister<KEY, DATA> persister;
    private MemoryPolicy policy;
    private ExceptionHandler exceptionHandler;
    private Scheduler executionScheduler, observerScheduler, cacheScheduler;

    public Observable<DATA> fetch(final KEY key) {


        // cache() means later subscriptions, such as one made by the persister and one by the
        // caller, replay the same network result instead of fetching again.
        Observable<DATA> networkObservable = this.networkFetcher
                .get(key)
                .cache()
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (exceptionHandler != null)
                            exceptionHandler.onError(throwable);
                    }
                });

        // Fall back to the no-network fetcher when the network fetch fails
        if (this.noNetworkFetcher != null) {
            // noNetworkFetcher.get(key) is called now, but its observable is subscribed to only if
            // the network observable signals an error.
            networkObservable = networkObservable.onErrorResumeNext(this.noNetworkFetcher.get(key));
        }

        // Execution
        if (this.executionScheduler != null) {
            networkObservable = networkObservable.subscribeOn(this.executionScheduler);
        }

        // Persist
        if (this.persister != null) {

            // observeOn applies only to the copy given to the persister, so writing runs on
            // cacheScheduler while the observable returned to the caller is unaffected.
            if (this.cacheScheduler != null) {
                this.persister.write(key,
                        networkObservable
                                .observeOn(this.cacheScheduler));
            } else {
                // Run on the current thread
                this.persister.write(key, networkObservable);
            }
        }

        if (this.observerScheduler != null) {
            return networkObservable.observeOn(this.observerScheduler);
        }
        return networkObservable;
    }

    public Observable<DATA> get(KEY key) {

        // Storage is not provided or too old
        if (this.policy == null
                || this.policy.isStale(this.persister)
                || this.persister == null
                || !this.persister.containsKey(key)) {

            return fetch(key);
        } else {
            // Data read from the persister is not written back and gets no exception handler; only
            // the fallback fetcher and the schedulers are applied.
            Observable<DATA> memoryObservable = this.persister.read(key);

            // Fall back to the no-network fetcher when reading fails
            if (this.noNetworkFetcher != null) {
                memoryObservable = memoryObservable.onErrorResumeNext(this.noNetworkFetcher.get(key));
            }

            // Execution
            if (this.executionScheduler != null) {
                memoryObservable = memoryObservable.subscribeOn(this.executionScheduler);
            }

            if (this.observerScheduler != null) {
                return memoryObservable.observeOn(this.observerScheduler);
            } else {

                return memoryObservable;
            }
        }
    }


    /**
     * Every setter is optional here, but fetch calls networkFetcher without a null check, so it
     * must be set for any call that reaches fetch.
     */
    public static class Builder<KEY, DATA> {

        private Fetcher<KEY, DATA> networkFetcher;
        private Fetcher<KEY, DATA> noNetworkFetcher;
        private Persister<KEY, DATA> persister;
        private MemoryPolicy policy;
        private ExceptionHandler exceptionHandler;
        private Scheduler executionScheduler, cacheScheduler, observerScheduler;


        public Builder<KEY, DATA> networkFetcher(Fetcher<KEY, DATA> networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }

        public Builder<KEY, DATA> noNetworkFetcher(Fetcher<KEY, DATA> noNetworkFetcher) {
            this.noNetworkFetcher = noNetworkFetcher;
            return this;
        }

        public Builder<KEY, DATA> persistWith(Persister<KEY, DATA> persister) {
            this.persister = persister;
            return this;
        }

        public Builder<KEY, DATA> cachePolicy(MemoryPolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<KEY, DATA> exceptionHandler(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder<KEY, DATA> executeOn(Scheduler scheduler) {
            this.executionScheduler = scheduler;
            return this;
        }

        public Builder<KEY, DATA> cacheOn(Scheduler scheduler) {
            this.cacheScheduler = scheduler;
            return this;
        }

        public Builder<KEY, DATA> observeOn(Scheduler scheduler) {
            this.observerScheduler = scheduler;
            return this;
        }


        public Repository<KEY, DATA> build() {

            // The private constructor takes the schedulers in the order execution, observer,
            // cache, which differs from the order of the fields declared above.
            return new Repository<KEY, DATA>(this.networkFetcher, this.noNetworkFetcher, this.persister, this.policy,
                    this.executionScheduler, this.observerScheduler, this.cacheScheduler, this.exceptionHandler);
        }

    }

    private Repository(Fetcher<KEY, DATA> networkFetcher,
                       Fetcher<KEY, DATA> noNetworkFetcher,
                       Persister<KEY, DATA> persister,
                       MemoryPolicy memoryPolicy,
                       Scheduler executionScheduler,
                       Scheduler observerScheduler,
                       Scheduler cacheScheduler,
                       ExceptionHandler exceptionHandler) {
        this.networkFetcher = networkFetcher;
        this.noNetworkFetcher = noNetworkFetcher;
        this.persister = persister;
        this.policy = memoryPolicy;
        this.executionScheduler = executionScheduler;
        this.observerScheduler = observerScheduler;
        this.cacheScheduler = cacheScheduler;
        this.exceptionHandler = exceptionHandler;
    }
}
