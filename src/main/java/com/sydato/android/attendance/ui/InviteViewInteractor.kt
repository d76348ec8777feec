/*
 * Runs three network steps for entering an invite-only guide and reports each outcome through the
 * Listener: checking an email against the guide's list, mailing that email a magic sign-in link,
 * and checking the signed-in user's access. Each request is enqueued asynchronously. answer()
 * splits Retrofit's callback into a response handler and a failure handler, so a network failure
 * reaches the same listener method as an unrecognised answer. Access is stored in
 * GuideAccessManager before the listener hears it was granted.
 */
package com.sydato.android.attendance.ui

import com.google.gson.JsonObject
import com.sydato.android.attendance.util.AttendanceApi
import com.sydato.android.attendance.util.GuideAccessManager
import com.sydato.models.User
import com.sydato.persistence.BaseSessionState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Gets a user into an invite-only guide: an email on the guide's list is mailed a magic sign-in link, and a
 * signed-in user on the list is let in.
 */
class InviteViewInteractor(
    private val api: AttendanceApi,
    private val listener: Listener,
    private val guideAccessManager: GuideAccessManager,
    private val spaceUid: String,
    val guideId: Int
) {

    interface Listener {
        fun onUserOnWhitelist(email: String)
        fun onUserNotOnWhitelist()
        fun onUserWhitelistBadData()
        fun onUserWhitelistUnknownError()
        fun onSendInviteSucess(email: String, guideId: Int, spaceUid: String, isResend: Boolean)
        fun onSendInviteBadData()
        fun onSendInviteUnknownFailure()
        fun onUserVerified()
        fun onUserNotVerified()
        fun onUserVerificationError()
    }

    fun verifyEmailAddress(email: String) {
        val body = JsonObject().apply { addProperty("email", email) }
        api.checkInviteList(guideId, body).enqueue(answer({ response ->
            val onList = response.body()?.get("on_list")?.asBoolean
            when {
                // A 400 is checked first, so it counts as bad data whatever the body holds. Any
                // other answer without an on_list boolean, such as a 500, is an unknown error.
                response.code() == 400 -> listener.onUserWhitelistBadData()
                onList == true -> listener.onUserOnWhitelist(email)
                onList == false -> listener.onUserNotOnWhitelist()
                else -> listener.onUserWhitelistUnknownError()
            }
        }, listener::onUserWhitelistUnknownError))
    }

    fun sendMagicLinkEmail(email: String, appId: Int, isResend: Boolean) {
        val body = JsonObject().apply {
            addProperty("email", email)
            addProperty("guide_id", guideId)
            addProperty("space_uid", spaceUid)
            addProperty("app_id", appId)
        }
        api.sendMagicLink(body).enqueue(answer({ response ->
            when {
                // Any 2xx counts as sent. isResend is passed back unchanged so the listener can
                // tell a first send from a repeat.
                response.isSuccessful -> listener.onSendInviteSucess(email, guideId, spaceUid, isResend)
                response.code() == 400 -> listener.onSendInviteBadData()
                else -> listener.onSendInviteUnknownFailure()
            }
        }, listener::onSendInviteUnknownFailure))
    }

    /** A signed-in user on the guide's list is let in; another is asked for the email that is on it. */
    fun verifyUser(user: User) {
        // The session's data goes in the Authorization header. A missing has_access field is
        // reported like a failed request, not as a denial.
        api.getGuideAccess(BaseSessionState.getInstance().data, guideId).enqueue(answer({ response ->
            val hasAccess = response.body()?.get("has_access")?.asBoolean
            when (hasAccess) {
                true -> {
                    guideAccessManager.grantAccess(user, guideId)
                    listener.onUserVerified()
                }
                false -> listener.onUserNotVerified()
                null -> listener.onUserVerificationError()
            }
        }, listener::onUserVerificationError))
    }

    private fun answer(onResponse: (Response<JsonObject>) -> Unit, onFailure: () -> Unit) = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) = onResponse(response)
        override fun onFailure(call: Call<JsonObject>, t: Throwable) = onFailure()
    }
}
