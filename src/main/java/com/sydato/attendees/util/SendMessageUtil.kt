package com.sydato.attendees.util

import android.content.Context
import com.sydato.util.router.UriLauncher

class SendMessageUtil {
    companion object {
        fun sendMessage(sentToId: Int, guideId: Long, context: Context) {
            val url = "gb://chat/?user=$sentToId"
            // A guideId of 0 or less means no guide context. For example, guideId 5 appends
            // chatContext=guide_profile_view&guideId=5.
            val actualUrl = if (guideId > 0) {
                "$url&chatContext=guide_profile_view&guideId=$guideId"
            } else {
                "$url&chatContext=notification_center_connections"
            }
            UriLauncher.launch(actualUrl, context)
        }
    }
}
