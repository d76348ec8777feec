package com.sydato.persistence.cache

/** Values a cache keeps about itself, beside its data (e.g. when it was last checked). */
class CacheMetadata : HashMap<String, Any>() {
    /**
     * A value already stored under the key is overwritten.
     */
    fun add(key: String, value: Any) {
        put(key, value)
    }
}
