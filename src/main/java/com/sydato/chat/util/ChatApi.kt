package com.sydato.chat.util

import com.sydato.rest.rest.BuilderAuthAPI

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The back end's side of chat: the signed-in user's chat token, and the channel with another user. */
interface ChatApi {

    /**
     * These paths start with "/", so Retrofit resolves them against the base URL's host and drops
     * any path the base URL has.
     */
    @BuilderAuthAPI
    @GET("/api/chat/token/")
    fun getChatToken(): Call<ChatAuthResponse>

    @BuilderAuthAPI
    @POST("/api/chat/channels/")
    fun createChannel(@Body body: CreateChannelBody): Call<CreateChannelResponse>
}
