package com.sydato.attendees.cache

import android.content.Context

import com.sydato.attendees.suggestedconnections.SuggestedConnection
import com.sydato.persistence.cache.GuideSpecificCache

/** The connections suggested to the signed-in user in a guide, as last fetched. */
class SuggestedConnectionCache(context: Context, guideProductIdentifier: String, userId: String?) :
        GuideSpecificCache<SuggestedConnection>(context, "suggested_connections_$userId", guideProductIdentifier) {

    /**
     * One entry per suggested user. The file is per signed-in user and per guide.
     */
    override fun generateKey(suggestedConnection: SuggestedConnection) = "user_id:" + suggestedConnection.user.id

    val suggestedConnections: List<SuggestedConnection>
        get() = readAll()
}
