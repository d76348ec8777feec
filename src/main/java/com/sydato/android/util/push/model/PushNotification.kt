package com.sydato.android.util.push.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The push payload (the "guidebook" field): what to show, where it leads, and how to handle it. */
class PushNotification : Serializable {
    @SerializedName("type_code")
    var typeCode: Int = 0
    @SerializedName("notification")
    var notification: Notification? = null
    @SerializedName("data")
    var data: NotificationData? = null
    @SerializedName("notification_metadata")
    var notificationMetadata: NotificationMetadata? = null
}

/**
 * Serializable like the rest, so the whole payload fits in an intent extra.
 */
class Notification : Serializable {
    @SerializedName("body")
    var body: String? = null
}

/** Where the push leads: a gb:// URL, and its guide (0 for none). */
class NotificationData : Serializable {
    @SerializedName("gb_url")
    var gbUrl: String? = null
    /**
     * 0 when the payload has no guide id.
     */
    @SerializedName("guide_id")
    var guideId: Int = 0
}

/**
 * display defaults to true, so a payload without it is shown.
 */
class NotificationMetadata : Serializable {
    @SerializedName("display")
    var display: Boolean = true
    @SerializedName("target_user_id")
    var targetUserId: Int = 0
    @SerializedName("internal_notification_id")
    var internalNotificationId: String? = null

    fun shouldDisplay(): Boolean = display
}
