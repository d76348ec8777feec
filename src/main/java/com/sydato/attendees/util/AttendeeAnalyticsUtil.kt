/*
 * Builds TrackerEvent objects for reporting a user and for initiating or reciprocating a
 * connection. Each event is tagged with the guide id and guide owner id read from GlobalsUtil at
 * the moment it is built. Initiated events derive was_suggested from the connection method, while
 * reciprocated events take the flag from the caller.
 */
package com.sydato.attendees.util

import com.sydato.analytics.TrackerEvent
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.persistence.util.GlobalsUtil

object AttendeeAnalyticsUtil {

    @JvmStatic
    fun buildReportUserEvent(userId: Int?): TrackerEvent {
        return TrackerEventBuilder()
                .setEvent("UserReported")
                .addProperty("user_id", userId)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .build()
    }

    @JvmStatic
    fun buildConnectionInitiatedEvent(targetUserId: String?, connectionMethod: String?): TrackerEvent {
        return TrackerEventBuilder().setEvent("ConnectionInitiated")
                .addProperty("target_user_id", targetUserId)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .addProperty("connection_method", connectionMethod)
                .addProperty("was_suggested", wasInitiatedConnectionSuggested(connectionMethod))
                .build()
    }

    /**
     * True only for exactly "suggestions_carousel", the value SuggestedConnectionRowView sets;
     * null or any other string gives false.
     */
    @JvmStatic
    fun wasInitiatedConnectionSuggested(connectionMethod: String?) : Boolean {
        return if (connectionMethod == "suggestions_carousel") {
            true
        } else {
            false
        }
    }

    /**
     * wasSuggested is passed through unchanged, null included, instead of being derived from
     * connectionMethod.
     */
    @JvmStatic
    fun buildConnectionReciprocatedEvent(targetUserId: String?, connectionMethod: String?, wasSuggested: Boolean?): TrackerEvent {
        return TrackerEventBuilder()
            .setEvent("ConnectionReciprocated")
            .addProperty("target_user_id", targetUserId)
            .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
            .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
            .addProperty("connection_method", connectionMethod)
            .addProperty("was_suggested", wasSuggested)
            .build()
    }
}
