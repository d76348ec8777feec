package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName

data class EnrichedScanResult(
        /** Raw unique user id */
        @SerializedName("legacy_user_id")
        val legacyUserId: String,
        @SerializedName("attendee_id")
        val attendeeId: Int,
        @SerializedName("account_id")
        val accountId: Int,
        @SerializedName("first_name")
        val firstName: String,
        @SerializedName("last_name")
        val lastName: String,
        @SerializedName("avatar")
        val avatarUrl: String?,
        /**
         * Provides the state of the connection between the scanning user and the attendee
         * associated with this result.
         */
        @SerializedName("connection_state")
        val connectionState: ConnectionCardPresenter.State,
        /**
         * Provides the invitation id for the association between the scanning user and the
         * attendee associated with this result, if any.
         */
        @SerializedName("invitation_id")
        val invitationId: Int?,
        /**
         * Provides the import id associated with the attendee, if any.
         */
        @SerializedName("import_id")
        val importId: String?)
