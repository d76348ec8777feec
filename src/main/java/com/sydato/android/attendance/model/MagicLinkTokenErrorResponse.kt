/*
 * Gson model of the token-validation error body; ValidateMagicLinkPresenter reads its guide id and
 * space uid to report an invalid token.
 */
package com.sydato.android.attendance.model

import com.google.gson.annotations.SerializedName

data class MagicLinkTokenErrorResponse(
    @SerializedName("error_msg")
    val errorMsg: String,
    @SerializedName("context")
    val context: Context
) {
    data class Context(
        @SerializedName("guide_id")
        val guideId: Int,
        @SerializedName("space_uid")
        val spaceUid: String
    )
}
