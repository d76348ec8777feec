package com.sydato.attendees.cache

import android.content.Context

import com.sydato.models.Invitation
import com.sydato.persistence.cache.GeneralCache

/** The invitations the signed-in user sent or received, as last fetched. */
class InvitationCache(context: Context, userId: String?) : GeneralCache<Invitation>(context, "invitations_$userId") {

    override fun generateKey(invitation: Invitation) = "invitation_id:" + invitation.id

    /**
     * A fresh copy on each read. Changing it doesn't write back to the cache.
     */
    val invitations: MutableList<Invitation>
        get() = readAll().toMutableList()
}
