package com.sydato.repository;

public interface MemoryPolicy {

    /**
     * Decides from the persister whether its stored data counts as stale.
     */
    boolean isStale(Persister persister);

    /** Cached data never goes stale: it is only refreshed by an explicit fetch. */
    class Permanent implements MemoryPolicy {
        @Override
        public boolean isStale(Persister persister) {
            return false;
        }
    }
}
