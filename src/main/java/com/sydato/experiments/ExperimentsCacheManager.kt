/*
 * Stores remote experiment flags through an ExperimentsPersister and answers feature checks from
 * them, via one process-wide instance. initialize must run before get(), because reading the unset
 * lateinit instance throws UninitializedPropertyAccessException.
 */
package com.sydato.experiments

class ExperimentsCacheManager(private val persister: ExperimentsPersister) {

    enum class Experiments(val key: String) {
        APP_REVIEW_ENABLED("app_review_enabled_android")
    }

    fun save(experimentsMap: HashMap<String, Any>) {
        persister.save(experimentsMap)
    }

    fun isAppReviewEnabled(): Boolean {
        // A missing key means the feature is off: with no stored app_review_enabled_android value,
        // this returns false.
        return when (persister.hasBoolean(Experiments.APP_REVIEW_ENABLED.key)) {
            true -> persister.getBoolean(Experiments.APP_REVIEW_ENABLED.key)
            else -> false
        }
    }

    companion object {
        private lateinit var instance: ExperimentsCacheManager

        @JvmStatic
        fun initialize(persister: ExperimentsPersister) {
            instance = ExperimentsCacheManager(persister)
        }

        @JvmStatic
        fun get(): ExperimentsCacheManager {
            return instance
        }
    }
}
