package com.sydato.android.appReview.persistence

import android.app.Application
import android.content.Context

/** Where the app review prompt's counts and answers are kept (the app's preferences). */
class AppReviewDataPersister(application: Application) {

    private val preferences = application.getSharedPreferences(AppReviewRequestManager.PREFERENCES, Context.MODE_PRIVATE)

    /**
     * A key never written reads 0. The request manager takes 0 as never prompted or never set.
     */
    fun getInt(key: String): Int = preferences.getInt(key, 0)

    /**
     * apply() writes in the background. A read in this process still sees the new value.
     */
    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
}
