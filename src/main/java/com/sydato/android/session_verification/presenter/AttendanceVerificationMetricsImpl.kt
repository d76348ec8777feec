/*
 * Turns attendance-verification screen views and record changes into analytics events. Each
 * override builds a TrackerEvent with its own fixed event name and with properties taken from its
 * arguments, such as the session id, the attendee id and the method value. It then passes the
 * event to the private trackEvent. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEvent
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetrics.DeleteMethod
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetrics.VerificationMethod
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser

class AttendanceVerificationMetricsImpl : AttendanceVerificationMetrics {

    /**
     * This is the single route every event takes to AnalyticsTrackerUtil.
     */
    private fun trackEvent(event: TrackerEvent) {
        AnalyticsTrackerUtil.trackEvent(event)
    }

    override fun onAttendanceRecordViewed(sessionId: Long) {

        val event = TrackerEventBuilder()
            .setEvent("AttendeeVerificationRecordsView")
            .addProperty("session_id", sessionId)
            .build()

        trackEvent(event)

    }

    override fun onScannerViewed(sessionId: Long) {

        val event = TrackerEventBuilder()
                .setEvent("AttendeeVerificationScannerView")
                .addProperty("session_id", sessionId)
                .build()

        trackEvent(event)
    }

    override fun onVerificationCreated(sessionId: Long,
                                       attendee: ScanAttendeeUser,
                                       verificationState: ScanAttendeeResponse.State,
                                       method: VerificationMethod) {
        // verification_state records the enum constant's name, for example "AUTO_VERIFIED". method
        // records the VerificationMethod's value; EmailUseCase and ScanUseCase each expose the
        // method they represent.
        val event = TrackerEventBuilder()
                .setEvent("AttendeeVerificationRecordCreated")
                .addProperty("verified_attendee", attendee.id)
                .addProperty("session_id", sessionId)
                .addProperty("method", method.value)
                .addProperty("verification_state", verificationState.name)
                .build()

        trackEvent(event)
    }

    override fun onVerificationDeleted(sessionId: Long,
                                       attendee: ScanAttendeeUser, method: DeleteMethod) {

        // Unlike the creation event, this event carries no verification_state, only the attendee,
        // the session and the DeleteMethod value.
        val event = TrackerEventBuilder()
                .setEvent("AttendeeVerificationRecordDeleted")
                .addProperty("verified_attendee", attendee.id)
                .addProperty("session_id", sessionId)
                .addProperty("method", method.value)
                .build()

        trackEvent(event)
    }

}
