package com.sydato.android.admin.guideinvite.model

import com.google.gson.annotations.SerializedName

/**
 * Holds the request body for an emailed guide invite, which Gson writes under the given keys.
 * groups carries group ids, and the customized fields default to empty strings.
 */
data class GuideInviteEmailBody(
    @SerializedName("email") val email: String,
    @SerializedName("guide") val guideId: Int,
    @SerializedName("groups") var groups: List<Int>? = ArrayList<Int>(),
    @SerializedName("customized_introduction") var customizedIntroduction: String? = "",
    @SerializedName("customized_support_email") var customizedSupportEmail: String? = ""
)
