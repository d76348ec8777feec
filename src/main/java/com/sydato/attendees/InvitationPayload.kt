/*
 * Body of a connection invitation that Gson serializes under the snake_case names shown.
 * wasSuggested defaults to a value derived from connectionMethod, and @JvmOverloads lets Java
 * callers leave it out.
 */
package com.sydato.attendees

import com.google.gson.annotations.SerializedName
import com.sydato.attendees.util.AttendeeAnalyticsUtil

data class InvitationPayload @JvmOverloads constructor(
    @SerializedName("invitee")
    var inviteeLegacyId: String,
    @SerializedName("guide")
    var guideId: Long,
    @SerializedName("connection_method")
    var connectionMethod: String,
    @SerializedName("was_suggested")
    var wasSuggested: Boolean = AttendeeAnalyticsUtil.wasInitiatedConnectionSuggested(
        connectionMethod
    )
)
