/*
 * Holds the user and JWT returned by account creation, parsed through CreateUserResponseAdapter.
 */
package com.sydato.android.registration.create_user

import com.google.gson.annotations.JsonAdapter
import com.sydato.models.User

@JsonAdapter(CreateUserResponseAdapter::class)
data class CreateUserResponse(
    val user: User,
    val jwt: String
)
