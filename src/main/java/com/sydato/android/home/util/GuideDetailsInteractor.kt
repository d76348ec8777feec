/*
 * Both requests go through one callback class, flagged for redeem or not, which turns each
 * response or failure into exactly one listener call. The calls are asynchronous, and Retrofit on
 * Android delivers the callbacks on the main thread.
 */
package com.sydato.android.home.util

import android.content.Context
import com.google.gson.JsonParser
import com.sydato.android.home.GuideApi
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.util.GlobalsUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Fetches a guide's details, by id or by redeem code, and tells the listener where the download flow goes:
 * on to the details, or to the passphrase, invite, login, SSO, rate-limit or app-update step.
 */
class GuideDetailsInteractor(
    context: Context,
    private val api: GuideApi,
    private val listener: Listener
) {

    interface Listener {
        fun onGuideDetailsFetched(details: HomeGuide)
        fun onStartInviteFlow(details: HomeGuide)
        fun onStartPassphraseFlow()
        fun onGuideAccessRejected()
        fun onInvalidRedeemCode()
        fun onLoginRequired()
        fun onRateLimitedError()
        fun onAppUpgradeRequired()
        fun onNetworkError()
        fun onUnknownError()
    }

    fun getGuideDetails(guideId: Int, spaceUid: String) {
        api.getGuideDetails(guideId, spaceUid).enqueue(DetailsCallback(false))
    }

    fun redeemGuide(redeemCode: String, spaceUid: String) {
        api.redeemGuide(redeemCode, spaceUid).enqueue(DetailsCallback(true))
    }

    /**
     * Inner, so that it can reach the interactor's listener.
     */
    private inner class DetailsCallback(private val isRedeem: Boolean) : Callback<HomeGuide> {

        override fun onResponse(call: Call<HomeGuide>, response: Response<HomeGuide>) {
            val details = response.body()
            when {
                // The order of the checks matters. Success with a body comes first, and a
                // successful response with no body falls through to onUnknownError.
                response.isSuccessful && details != null -> onDetails(details)
                // A 404 means a bad code only when redeeming; a 404 on a lookup by id ends in
                // onUnknownError.
                response.code() == 404 && isRedeem -> listener.onInvalidRedeemCode()
                // A 403 whose "detail" is passphrase_required asks for a passphrase. Any other
                // 403, including one whose body can't be parsed, is treated as access rejected.
                response.code() == 403 && errorDetail(response) == PASSPHRASE_REQUIRED -> listener.onStartPassphraseFlow()
                response.code() == 403 -> listener.onGuideAccessRejected()
                response.code() == 426 -> listener.onAppUpgradeRequired()
                response.code() == 429 -> listener.onRateLimitedError()
                else -> listener.onUnknownError()
            }
        }

        override fun onFailure(call: Call<HomeGuide>, t: Throwable) {
            // An IOException is treated as a network problem, and every other throwable as
            // unknown.
            if (t is IOException) listener.onNetworkError() else listener.onUnknownError()
        }

        private fun onDetails(details: HomeGuide) {
            when {
                // Login is checked before invite-only. A guide that needs both, with no user
                // signed in, asks for login first.
                details.isLoginRequired && GlobalsUtil.CURRENT_USER == null -> listener.onLoginRequired()
                details.isInviteOnly -> listener.onStartInviteFlow(details)
                else -> listener.onGuideDetailsFetched(details)
            }
        }

        private fun errorDetail(response: Response<HomeGuide>): String? {
            return try {
                // Reading the error body consumes it. Any failure, such as a null body, text that
                // isn't JSON, a value that isn't an object, or a detail that isn't a string, gives
                // null.
                JsonParser.parseString(response.errorBody()!!.string()).asJsonObject.get("detail")?.asString
            } catch (e: Exception) {
                null
            }
        }
    }

    companion object {
        private const val PASSPHRASE_REQUIRED = "passphrase_required"
    }
}
