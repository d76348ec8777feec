/*
 * Tests Repository built from a network Fetcher, an InMemoryCache persister and a MemoryPolicy.
 * With a permanent policy, a key is fetched once and later gets are served from the cache. A
 * policy that always returns true makes each get fetch again. A network error goes to the
 * exception handler, while the no-network fetcher's items are returned. The fake network counts
 * fetches and tags each item with the fetch number, so results show which fetch produced them.
 */
package com.sydato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import org.junit.Test;

public class RepositoryTest {

    /**
     * Shared across keys, so fetching "feed" and then "other" gives "other" items the suffix 2.
     */
    private final AtomicInteger fetches = new AtomicInteger();
    /**
     * Read inside defer, so its value applies when each fetch is subscribed, not when the fetcher
     * is built.
     */
    private boolean networkDown;
    /**
     * Volatile because the handler may run on an io thread while the test reads the value on its
     * own thread.
     */
    private volatile Throwable handled;

    // answers after a while, like the network: the cache and the caller share one request
    private final Fetcher<String, String> network = key -> Observable.defer(() -> {
        int n = fetches.incrementAndGet();
        if (networkDown) {
            return Observable.<String>error(new IOException("offline"));
        }
        // Each fetch emits two items after 50 ms; for example, the third fetch of "feed" gives
        // "feed-a3" and "feed-b3".
        return Observable.just(key + "-a" + n, key + "-b" + n).delay(50, TimeUnit.MILLISECONDS);
    });

    private Repository.Builder<String, String> builder(MemoryPolicy policy) {
        return new Repository.Builder<String, String>()
                .networkFetcher(network)
                .persistWith(new InMemoryCache<>())
                .cachePolicy(policy)
                .exceptionHandler(t -> handled = t)
                .executeOn(Schedulers.io());
    }

    @Test
    public void fetchesOnceThenServesTheCache() {
        Repository<String, String> repository = builder(new MemoryPolicy.Permanent()).build();

        // toList().blockingGet() waits until the repository's stream completes.
        assertEquals(Arrays.asList("feed-a1", "feed-b1"), repository.get("feed").toList().blockingGet());
        assertEquals(Arrays.asList("feed-a1", "feed-b1"), repository.get("feed").toList().blockingGet());
        assertEquals(1, fetches.get());

        assertEquals(Arrays.asList("other-a2", "other-b2"), repository.get("other").toList().blockingGet());
        assertEquals(2, fetches.get());
    }

    @Test
    public void staleCacheIsFetchedAgain() {
        // The policy returns true for any persister, so the second get fetches again and its items
        // carry the suffix 2.
        Repository<String, String> repository = builder(persister -> true).build();

        repository.get("feed").toList().blockingGet();
        assertEquals(Arrays.asList("feed-a2", "feed-b2"), repository.get("feed").toList().blockingGet());
        assertEquals(2, fetches.get());
    }

    @Test
    public void networkErrorReachesTheHandlerAndFallsBack() {
        networkDown = true;
        Repository<String, String> repository = builder(new MemoryPolicy.Permanent())
                .noNetworkFetcher(key -> Observable.just(key + "-offline"))
                .build();

        List<String> items = new ArrayList<>(repository.get("feed").toList().blockingGet());
        // Only the fallback item is expected, nothing from the failed fetch or the empty cache.
        assertEquals(Arrays.asList("feed-offline"), items);
        assertNotNull(handled);
    }
}
