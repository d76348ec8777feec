/*
 * Gson-mapped reply whose single non-null sid comes from the JSON field "sid".
 */
package com.sydato.chat.util

import com.google.gson.annotations.SerializedName

data class CreateChannelResponse(
        @SerializedName("sid") val sid: String
)
