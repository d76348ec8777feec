/*
 * Holds user profile fields read from the nested "user" object of a JSON payload. matches checks
 * that "user" exists and has all four keys the JSON constructor reads. Without that check, the
 * constructor's getString and getInt calls throw JSONException on a missing key or a value of the
 * wrong type.
 */
package com.sydato.chat.util

import org.json.JSONObject

data class UserMetadata(val firstName: String,
                        val lastName: String,
                        val id: Int,
                        val avatar: String) {

    companion object {

        fun matches(json: JSONObject): Boolean {
            val hasUser = json.has("user")

            if (!hasUser) return false

            val user = json.getJSONObject("user")

            return user.has("first_name") && user.has("last_name") && user.has("id") && user.has("avatar")
        }

        fun getString(json: JSONObject, key : String) : String {
            return json.getJSONObject("user").getString(key)
        }

        fun getInt(json: JSONObject, key : String) : Int {
            return json.getJSONObject("user").getInt(key)
        }

    }

    constructor(json : JSONObject) : this(getString(json, "first_name"), getString(json, "last_name"), getInt(json, "id"), getString(json, "avatar"))

}
