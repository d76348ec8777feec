/*
 * Turns one JSON object into a CreateUserResponse. The whole object is deserialized as the User,
 * and its jwt string member is read separately, so both come from the same level.
 */
package com.sydato.android.registration.create_user

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.sydato.models.User
import java.lang.reflect.Type

class CreateUserResponseAdapter : JsonDeserializer<CreateUserResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CreateUserResponse? {
        val jsonObject = json.asJsonObject
        // User fields sit at the top level beside jwt, not under a nested key.
        val user = context.deserialize<User>(jsonObject, User::class.java)
        val jwt = jsonObject.getAsJsonPrimitive("jwt").asString

        return CreateUserResponse(user, jwt)
    }
}
