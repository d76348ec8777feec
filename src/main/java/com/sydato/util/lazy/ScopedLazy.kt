package com.sydato.util.lazy

/** One value per scope (e.g. per guide id), made on first use and dropped when its scope ends. */
class ScopedLazy<T, K>(private val create: (K) -> T) {

    private val values = HashMap<K, T>()

    @Synchronized
    fun get(key: K): T = values.getOrPut(key) { create(key) }

    @Synchronized
    fun clear(key: K) {
        // The next get for this key creates a new value.
        values.remove(key)
    }
}
