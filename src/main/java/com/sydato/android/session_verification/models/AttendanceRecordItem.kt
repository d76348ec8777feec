/*
 * Gson-mapped model of one attendee's attendance record for a session, holding the verified flag
 * and the last verification action time as a raw string. The string is parsed into a Joda DateTime
 * on each read.
 */
package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.util.DateUtil
import org.joda.time.DateTime

data class AttendanceRecordItem(
    @SerializedName("id") val id: Long,
    @SerializedName("attendee") val attendee: ScanAttendeeUser,
    @SerializedName("session") val session: Long,
    @SerializedName("verified") val verified: Boolean,
    @SerializedName("last_verification_action_timestamp") val lastVerificationActionTimestamp: String,
) {
    /**
     * Not cached: each access calls DateUtil again on the stored string.
     */
    val timestamp: DateTime
        get() = DateUtil.builderTimeStringToDateTime(lastVerificationActionTimestamp)

    /**
     * Keeps start and end times as raw strings, like the record's timestamp.
     */
    data class Session(
        @SerializedName("id") val id: Long,
        @SerializedName("name") val name: String,
        @SerializedName("start_time") val startTime: String,
        @SerializedName("end_time") val endTime: String,
        @SerializedName("all_day") val allDay: Boolean,
    )
}
