/*
 * Declares the callbacks verification screens make to report a viewed record or scanner, a new
 * verification and a deletion, each tied to a session id, with enums whose value is the string
 * sent for the method used.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser

/** What the attendance verification screens report to analytics. */
interface AttendanceVerificationMetrics {

    enum class VerificationMethod(val value: String) {
        SCAN("scan"),
        EMAIL("email")
    }

    /**
     * Deletions can also start from the attendance record, a source that verifications don't have.
     */
    enum class DeleteMethod(val value: String) {
        SCAN("scan"),
        EMAIL("email"),
        ATTENDANCE_RECORD("attendance_record")
    }

    fun onAttendanceRecordViewed(sessionId: Long)

    fun onScannerViewed(sessionId: Long)

    fun onVerificationCreated(sessionId: Long, attendee: ScanAttendeeUser, verificationState: ScanAttendeeResponse.State, method: VerificationMethod)

    fun onVerificationDeleted(sessionId: Long, attendee: ScanAttendeeUser, method: DeleteMethod)
}
