package com.sydato.android.util.push.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The old push payload (the "msg" field): a message, the gb:// URL it opens and what kind of push it is. */
class PushNotificationLegacy : Serializable {
    @SerializedName("gb_url")
    var gbUrl: String? = null
    @SerializedName("message")
    var message: String? = null
    @SerializedName("guide_id")
    var guideId: Int = 0
    @SerializedName("type_code")
    var typeCode: Int = 0
    @SerializedName("target_user_id")
    var targetUserId: Int = 0
    /** 1 to show it, 0 for a silent push */
    @SerializedName("display")
    var display: Int = 1
    @Transient
    var metadata: JsonObject? = null

    /**
     * Any value other than 1 counts as silent.
     */
    fun shouldDisplay(): Boolean = display == 1
}
