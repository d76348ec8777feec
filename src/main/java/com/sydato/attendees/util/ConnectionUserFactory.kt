package com.sydato.attendees.util

import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.persistence.util.GlobalsUtil

/** Gives the other user of a connection: the one who is not the signed-in user. */
class ConnectionUserFactory {

    fun getConnectionUser(connection: Connection?): Attendee? {
        connection ?: return null
        // Compared with equals. When neither side is the signed-in user, user1 is returned.
        return if (connection.user1 == GlobalsUtil.CURRENT_USER) connection.user2 else connection.user1
    }
}
