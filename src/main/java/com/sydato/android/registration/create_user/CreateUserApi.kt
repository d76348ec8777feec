package com.sydato.android.registration.create_user

import com.sydato.rest.rest.BuilderAPI
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part

/** Creates an account, or completes the profile of a user who has none yet: the answer signs the user in. */
interface CreateUserApi {

    @BuilderAPI
    @Multipart
    @POST("/service/v5/users/")
    fun createUser(
        @Part("provider") provider: RequestBody?,
        @Part("first_name") firstName: RequestBody?,
        @Part("last_name") lastName: RequestBody?,
        @Part("credentials") credentials: RequestBody?,
        @Part("bundle_id") bundleId: RequestBody,
        @Part avatar: MultipartBody.Part?,
        @Part("app_profile") appProfile: RequestBody?
    ): Call<CreateUserResponse>

    @BuilderAPI
    @Multipart
    @PATCH("/service/v5/users/me/")
    fun saveProfile(
        @Header("Authorization") jwt: String,
        @Part("first_name") firstName: RequestBody?,
        @Part("last_name") lastName: RequestBody?,
        @Part avatar: MultipartBody.Part?,
        @Part("app_profile") appProfile: RequestBody?,
        @Part("password") password: RequestBody?,
        @Part("issue_new_jwt") issueNewJwt: RequestBody
    ): Call<CreateUserResponse>
}
