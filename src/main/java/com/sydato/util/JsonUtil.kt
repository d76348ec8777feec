package com.sydato.util

import com.google.gson.JsonObject

/** Reads a member of a JSON object, or the fallback when it is absent, null or of another kind. */
object JsonUtil {

    @JvmStatic
    fun getAsString(obj: JsonObject, key: String): String? {
        val element = obj.get(key)
        // Any primitive reads as text: the number 5 gives "5", and true gives "true".
        return if (element != null && element.isJsonPrimitive) element.asString else null
    }

    @JvmStatic
    fun getAsInt(obj: JsonObject, key: String): Int {
        val element = obj.get(key)
        // Anything not a number gives 0, including the string "5"; 2.7 gives 2, and a missing key
        // looks like a real 0.
        return if (element != null && element.isJsonPrimitive && element.asJsonPrimitive.isNumber) element.asInt else 0
    }

    @JvmStatic
    fun getAsBoolean(obj: JsonObject, key: String, fallback: Boolean): Boolean {
        val element = obj.get(key)
        // The string "true" is not a boolean here and gives the fallback.
        return if (element != null && element.isJsonPrimitive && element.asJsonPrimitive.isBoolean) element.asBoolean else fallback
    }
}
