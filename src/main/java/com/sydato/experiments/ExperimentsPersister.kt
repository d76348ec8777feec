/*
 * Keeps experiment flags: save stores a map, and getBoolean and hasBoolean read single keys.
 */
package com.sydato.experiments

interface ExperimentsPersister {
    fun getBoolean(key: String): Boolean
    fun hasBoolean(key: String): Boolean
    fun save(experiments: HashMap<String, Any>)
}
