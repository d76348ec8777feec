/*
 * Caches a guide's attendees, keyed by attendee id, and reads them back as a list or finds one by
 * user id.
 */
package com.sydato.attendees.cache

import android.content.Context

import com.sydato.models.Attendee
import com.sydato.persistence.cache.GuideSpecificCache

/** The guide's attendee list, as last fetched. */
class AttendeeCache(context: Context, guideProductIdentifier: String) :
        GuideSpecificCache<Attendee>(context, "attendees", guideProductIdentifier) {

    override fun generateKey(attendee: Attendee) = "attendee_id:" + attendee.attendeeId

    val attendees: List<Attendee>
        get() = readAll()

    /**
     * Reads the whole cache on each call and returns the first match on id, not on attendeeId, or
     * null.
     */
    fun getAttendee(userId: Int): Attendee? = readAll().firstOrNull { it.id == userId }
}
