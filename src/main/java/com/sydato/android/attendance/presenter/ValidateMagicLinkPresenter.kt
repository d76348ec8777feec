/*
 * Sends a magic-link token through AttendanceApi asynchronously and turns the outcome into one
 * Listener callback. A successful reply with a body goes to onTokenValid. An error reply whose
 * JSON has a context with a space uid goes to onTokenInvalid. Network failures and unreadable
 * errors go to onTokenFailureUnknown.
 */
package com.sydato.android.attendance.presenter

import com.sydato.android.attendance.model.MagicLinkTokenErrorResponse
import com.sydato.android.attendance.model.ValidateMagicLinkTokenRequest
import com.sydato.android.attendance.model.ValidateMagicLinkTokenResponse
import com.sydato.android.attendance.util.AttendanceApi
import com.sydato.rest.rest.RetrofitProvider

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ValidateMagicLinkPresenter(val api: AttendanceApi, val listener: Listener) {
    fun validateToken(token: String) {
        api.validateMagicLinkToken(ValidateMagicLinkTokenRequest(token)).enqueue(object : Callback<ValidateMagicLinkTokenResponse> {
            override fun onFailure(call: Call<ValidateMagicLinkTokenResponse>, t: Throwable) {
                listener.onTokenFailureUnknown()
            }

            override fun onResponse(call: Call<ValidateMagicLinkTokenResponse>, response: Response<ValidateMagicLinkTokenResponse>) {
                // A 2xx reply with an empty body is handled like an error reply.
                if (response.isSuccessful && response.body() != null) {
                    listener.onTokenValid(response.body() as ValidateMagicLinkTokenResponse)
                } else {
                    // Malformed JSON or a failed body read yields null here, and Gson also returns
                    // null when the error string is null.
                    val errorResponse = try {
                        RetrofitProvider.getGson().fromJson(response.errorBody()?.string(), MagicLinkTokenErrorResponse::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    val context = errorResponse?.context
                    // Gson fills fields by reflection, so spaceUid can be null despite its
                    // non-null type; this check sends that case to the unknown failure.
                    if (context != null && context.spaceUid != null) {
                        listener.onTokenInvalid(context.guideId, context.spaceUid)
                    } else {
                        listener.onTokenFailureUnknown()
                    }
                }
            }
        })
    }

    interface Listener {
        fun onTokenInvalid(guideId: Int, spaceUid: String)
        fun onTokenValid(response: ValidateMagicLinkTokenResponse)
        fun onTokenFailureUnknown()
    }
}
