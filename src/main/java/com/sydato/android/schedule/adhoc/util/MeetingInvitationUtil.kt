/*
 * Converts invitation JSON into MeetingInvitation objects, extracts their guest IDs, and syncs the
 * stored invitations of one meeting with a new list. The sync loads the meeting's current rows
 * keyed by id, updates or inserts each incoming invitation, and deletes the rows that were not
 * matched, so the stored set follows the given list.
 */
package com.sydato.android.schedule.adhoc.util

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.sydato.android.parsing.MeetingInvitationDeserializer
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.MeetingInvitationDao

class MeetingInvitationUtil {
    companion object {
        fun deserializeInvitationList(array: JsonArray?, jsonDeserializationContext: JsonDeserializationContext): List<MeetingInvitation> {
            if (array == null) return emptyList()

            val invites = ArrayList<MeetingInvitation>()
            // Each element goes through a fresh MeetingInvitationDeserializer that shares the
            // caller's deserialization context.
            array.mapTo(invites) { MeetingInvitationDeserializer().deserialize(it, MeetingInvitation::class.java, jsonDeserializationContext) }

            return invites
        }

        fun guestIdsFromMeetingInvitations(invitations: List<MeetingInvitation>): LongArray {
            val ids = invitations.mapTo(ArrayList(invitations.size)) { it.guestId.toLong() }
            return ids.toLongArray()
        }

        fun saveMeetingInvitationsAndClear(context: Context, meetingInvitations: List<MeetingInvitation>?) {
            // A null or empty list does nothing, because the meeting id is taken from the first
            // invitation.
            if (meetingInvitations?.isNotEmpty() ?: false) {
                saveMeetingInvitationsAndClear(context, meetingInvitations!!.first().meetingId, meetingInvitations)
            }
        }

        fun saveMeetingInvitationsAndClear(context: Context, meetingId: Int?, meetingInvitations: List<MeetingInvitation>?) {
            if (meetingId == null) return
            val appSession = GuidebookDatabase(context).newAppSession()
            val dao = appSession.meetingInvitationDao

            val currentInvites = dao.queryBuilder()
                    .where(MeetingInvitationDao.Properties.MeetingId.eq(meetingId))
                    .build()
                    .list()
                    .associateByTo(LinkedHashMap(), { it.id })

            // Each matched id is removed from the map, so after the loop the map holds only rows
            // absent from the new list, and those are deleted. A null list therefore deletes every
            // stored invitation of the meeting.
            for (newInvitation in (meetingInvitations ?: emptyList())) {
                if (currentInvites.containsKey(newInvitation.id)) {
                    currentInvites.remove(newInvitation.id)
                    dao.update(newInvitation)
                } else {
                    dao.insert(newInvitation)
                }
            }
            for (deletedInviteId in currentInvites.keys) {
                dao.delete(currentInvites[deletedInviteId])
            }
        }
    }
}
