package com.sydato.android.network

import android.content.Context
import com.sydato.persistence.BaseSessionState
import com.sydato.rest.rest.IgnoreUnauthorized
import com.sydato.rest.rest.RetrofitProvider
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

/** Ends the signed-in user's session on the back end (its token stops working); the app forgets it either way. */
object LogoutUser {

    interface LogoutApi {
        /** The session's token goes with the call: the app forgets it before the call is sent. */
        @IgnoreUnauthorized
        @POST("service/v5/logout/")
        fun logout(@Header("Authorization") jwt: String): Call<ResponseBody>
    }

    @JvmStatic
    fun logout(context: Context) {
        // Nothing to end when no one is signed in, so no call is made.
        if (!BaseSessionState.getInstance().isUserLoggedIn) return
        // The session state's data is sent as the Authorization header value.
        RetrofitProvider.newBuilderApi(LogoutApi::class.java).logout(BaseSessionState.getInstance().data).enqueue(object : Callback<ResponseBody> {
            // The result is ignored: neither success nor failure leaves anything to do.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
        })
    }
}
