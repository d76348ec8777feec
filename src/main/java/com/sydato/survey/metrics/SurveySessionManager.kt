/*
 * Gives survey screens a session manager built on TrackedSessionManager with their callback.
 */
package com.sydato.survey.metrics

import com.sydato.persistence.TrackedSessionManager

/** The timing of survey sessions. */
class SurveySessionManager private constructor(callback: SessionCallback) : TrackedSessionManager(callback) {

    /**
     * Each call returns a new instance; none is kept or shared.
     */
    companion object {
        @JvmStatic
        fun getInstance(callback: SessionCallback) = SurveySessionManager(callback)
    }
}
