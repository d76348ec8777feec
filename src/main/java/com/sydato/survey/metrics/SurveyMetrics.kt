/*
 * Reports survey analytics through a tracker utility. trackStartSurvey opens a session keyed by
 * the survey id as a string. trackLeaveSurvey packs the id, submitted flag and interaction count
 * into a Bundle and ends the session under that same key. onSessionComplete reads those Bundle
 * keys back and emits a "SurveySession" event with start time and duration. trackSubmission sends
 * its event directly, without any session.
 */
package com.sydato.survey.metrics

import android.os.Bundle

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.persistence.TrackedSession
import com.sydato.persistence.TrackedSessionManager

class SurveyMetrics : TrackedSessionManager.SessionCallback {

    /**
     * Writer and reader share these keys; if one side changes, getInt and getBoolean fall back to
     * 0 and false rather than failing.
     */
    private val SURVEY_ID_KEY = "surveyId"
    private val SUBMITTED_KEY = "responseSubmitted"
    private val QUESTION_INTERACTIONS_KEY = "questionInteractions"

    /**
     * Passes this instance to getInstance, so the session manager is obtained when SurveyMetrics
     * is constructed.
     */
    private val sessionManager = SurveySessionManager.getInstance(this)

    override fun onSessionComplete(session: TrackedSession, data: Bundle) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder()
                .setEvent("SurveySession")
                .addProperty("start_time", session.startTime)
                .addProperty("duration", session.sessionLength)
                .addProperty("gb_survey_id", data.getInt(SURVEY_ID_KEY))
                .addProperty("response_submitted", data.getBoolean(SUBMITTED_KEY))
                .addProperty("question_interactions", data.getInt(QUESTION_INTERACTIONS_KEY))
                .build()
        )
    }

    fun trackLeaveSurvey(surveyId: Int, submitted: Boolean, questionInteractions: Int) {
        val data = Bundle()
        data.putInt(SURVEY_ID_KEY, surveyId)
        data.putInt(QUESTION_INTERACTIONS_KEY, questionInteractions)
        data.putBoolean(SUBMITTED_KEY, submitted)
        // The session key must match the one given to trackStartSurvey, e.g. survey 42 uses "42"
        // in both.
        sessionManager.endSession(surveyId.toString(), data)
    }

    fun trackStartSurvey(surveyId: Int) {
        sessionManager.startSession(surveyId.toString())
    }

    fun trackSubmission(surveyId: Int, answerSetId: Int, numberQuestionsAnswered: Int) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder()
                .setEvent("SurveyResponseSubmitted")
                .addProperty("gb_survey_id", surveyId)
                .addProperty("answerset_id", answerSetId)
                .addProperty("number_questions_answered", numberQuestionsAnswered)
                .build()
        )
    }

    /**
     * Nothing is reported at start; the event is built only when the session completes.
     */
    override fun onSessionStarted(session: TrackedSession) {
    }

}
