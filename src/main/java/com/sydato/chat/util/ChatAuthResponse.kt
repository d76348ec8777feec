/*
 * Gson-mapped reply whose nullable token comes from the JSON field "token".
 */
package com.sydato.chat.util

import com.google.gson.annotations.SerializedName

data class ChatAuthResponse(
        @SerializedName("token") val token: String?
)
