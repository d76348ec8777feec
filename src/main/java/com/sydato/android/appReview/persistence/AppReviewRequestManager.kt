package com.sydato.android.appReview.persistence

import android.content.Context
import com.sydato.util.DateProvider

/** Keeps what decides when to ask the user to review the app: here, how many sessions they added to My Schedule. */
class AppReviewRequestManager private constructor() {

    fun logSessionAdded(context: Context) {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        preferences.edit().putInt(SESSIONS_ADDED, preferences.getInt(SESSIONS_ADDED, 0) + 1).apply()
    }

    companion object {
        const val PREFERENCES = "app_review"
        const val SESSIONS_ADDED = "sessions_added"
        private val instance = AppReviewRequestManager()

        private var dateProvider: DateProvider? = null
        private var persister: AppReviewDataPersister? = null

        @JvmStatic
        fun get(): AppReviewRequestManager = instance

        /** Started with the app: the clock and the store the review prompt's rule reads. */
        @JvmStatic
        fun initialize(dateProvider: DateProvider, persister: AppReviewDataPersister) {
            this.dateProvider = dateProvider
            this.persister = persister
        }
    }
}
