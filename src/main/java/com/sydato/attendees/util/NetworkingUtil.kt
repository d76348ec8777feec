package com.sydato.attendees.util

import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil

/** Finds a user, with what the signed-in user has to do with them, in the networking data. */
object NetworkingUtil {

    @JvmStatic
    fun getConnectionUser(connections: List<Connection>?, legacyUserId: String?): User? {
        val factory = ConnectionUserFactory()
        // Connections without another user are skipped, and the first id match wins. A null id
        // matches a null id.
        return connections?.mapNotNull { factory.getConnectionUser(it) }?.firstOrNull { it.legacyUserId == legacyUserId }
    }

    /** The other user of an invitation, sent or received, between the signed-in user and this one. */
    @JvmStatic
    fun getInvitationUser(invitations: List<Invitation>?, legacyUserId: String?): User? {
        invitations?.forEach {
            // Only invitations between the signed-in user and this one count, in either direction.
            // The first in list order wins.
            if (it.invitee?.legacyUserId == legacyUserId && it.inviter == GlobalsUtil.CURRENT_USER) return it.invitee
            if (it.inviter?.legacyUserId == legacyUserId && it.invitee == GlobalsUtil.CURRENT_USER) return it.inviter
        }
        return null
    }

    /**
     * A null user or list gives null.
     */
    @JvmStatic
    fun getMatchingAttendee(attendees: List<Attendee>?, user: User?): Attendee? =
        attendees?.firstOrNull { user != null && it.legacyUserId == user.legacyUserId }
}
