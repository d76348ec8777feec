package com.sydato.android.appReview.persistence

import android.content.Context
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.appReview.AppReviewDialog
import com.sydato.util.DateProvider

/**
 * Decides when to ask the user to review the app: once they have added [SESSIONS_BEFORE_PROMPT] sessions to My
 * Schedule, and after a dismissed prompt not again for [DAYS_BETWEEN_PROMPTS] days. Once the user has answered (the
 * store or the support email), it never asks again.
 */
class AppReviewRequestManager private constructor() {

    fun logSessionAdded(context: Context) {
        // Does nothing until initialize has run.
        val persister = persister ?: return
        // Counted before the check, so the third session added is the one that prompts.
        persister.putInt(SESSIONS_ADDED, persister.getInt(SESSIONS_ADDED) + 1)
        if (shouldPrompt(persister)) {
            // Recorded before the dialog shows, so the 30-day wait starts at the prompt.
            persister.putInt(LAST_PROMPT_DAY, today())
            AppReviewDialog.start(context)
        }
    }

    fun logPromptDismissed(rating: Float) = track("AppReviewDismissed", rating)

    fun logReviewLinkTapped(rating: Float) = track("AppReviewStoreTapped", rating)

    fun logFeedbackLinkTapped(rating: Float) = track("AppReviewFeedbackTapped", rating)

    fun logNeverShowAgain() {
        persister?.putInt(NEVER_SHOW_AGAIN, 1)
    }

    private fun shouldPrompt(persister: AppReviewDataPersister): Boolean {
        if (persister.getInt(NEVER_SHOW_AGAIN) == 1 || persister.getInt(SESSIONS_ADDED) < SESSIONS_BEFORE_PROMPT) {
            return false
        }
        val lastPromptDay = persister.getInt(LAST_PROMPT_DAY)
        // 0 means never prompted. For example, after a prompt on day 19000 the next can come from
        // day 19030.
        return lastPromptDay == 0 || today() - lastPromptDay >= DAYS_BETWEEN_PROMPTS
    }

    /**
     * Whole days since the epoch in UTC. For example, 86 400 000 ms is day 1.
     */
    private fun today() = (dateProvider!!.now().time / DAY_MILLIS).toInt()

    private fun track(event: String, rating: Float) {
        // The rating is truncated, so 4.5 is tracked as 4.
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent(event).addProperty("rating", rating.toInt()).build())
    }

    companion object {
        const val PREFERENCES = "app_review"
        const val SESSIONS_ADDED = "sessions_added"
        private const val LAST_PROMPT_DAY = "last_prompt_day"
        private const val NEVER_SHOW_AGAIN = "never_show_again"
        const val SESSIONS_BEFORE_PROMPT = 3
        const val DAYS_BETWEEN_PROMPTS = 30
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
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
