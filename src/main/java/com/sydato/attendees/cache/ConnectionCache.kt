/*
 * Caches connections in a store whose name includes the user id, keyed by connection id. A null
 * user id gives the name connections_null.
 */
package com.sydato.attendees.cache

import android.content.Context

import com.sydato.models.Connection
import com.sydato.persistence.cache.GeneralCache

/** The signed-in user's connections, as last fetched. */
class ConnectionCache(context: Context, userId: String?) : GeneralCache<Connection>(context, "connections_$userId") {

    override fun generateKey(connection: Connection) = "connection_id:" + connection.id

    val connections: List<Connection>
        get() = readAll()

    /**
     * Builds the same key as generateKey, so it deletes the entry stored for that connection.
     */
    fun removeConnection(connectionId: Long) = delete("connection_id:$connectionId")
}
