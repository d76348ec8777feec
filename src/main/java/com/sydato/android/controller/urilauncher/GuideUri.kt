package com.sydato.android.controller.urilauncher

import android.net.Uri

/**
 * A guide's URI: `gb://guide/{id}[/{module}[/{itemId}]][?…]`, or the same under `gb://space/{uid}/…`, on any scheme
 * and host the app opens (`http(s)://sample-events.example/guide/…` too).
 */
class GuideUri private constructor(val spaceUid: String?, val guideId: Int, val module: String?, val parameters: Parameters) {

    /** The URI's query parameters, and its item id (the segment after the module) as "id". */
    class Parameters(private val values: Map<String, String>) {
        fun hasKey(key: String): Boolean = values.containsKey(key)
        fun get(key: String): String? = values[key]
        fun all(): Map<String, String> = values
    }

    companion object {
        /** The guide URI, or null when the URI is not one. */
        @JvmStatic
        fun parse(uriString: String): GuideUri? {
            val uri = Uri.parse(uriString)
            val segments = (if (uri.scheme == "http" || uri.scheme == "https") emptyList() else listOfNotNull(uri.host)) + uri.pathSegments
            var index = 0
            var spaceUid: String? = null
            // size > 2, so `space/{uid}` alone is not taken as a space prefix.
            if (segments.getOrNull(0) == "space" && segments.size > 2) {
                spaceUid = segments[1]
                index = 2
            }
            if (segments.getOrNull(index) != "guide") return null
            // A missing or non-numeric guide id means the URI is not a guide's.
            val guideId = segments.getOrNull(index + 1)?.toIntOrNull() ?: return null
            val values = LinkedHashMap<String, String>()
            segments.getOrNull(index + 3)?.let { values["id"] = it }
            for (name in uri.queryParameterNames) {
                // Put after the path's item id, so a query "id" replaces it.
                uri.getQueryParameter(name)?.let { values[name] = it }
            }
            return GuideUri(spaceUid, guideId, segments.getOrNull(index + 2), Parameters(values))
        }
    }
}
