package com.sydato.android.attendance.util

import android.app.Application
import com.sydato.attendees.event.AttendeeDataUpdatedEvent
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLEncoder

/**
 * The signed-in user as an attendee of the open guide: registers them with the back end and keeps their attendee
 * data, which their badge (a QR code of it, read back by IdentityScanParser) shows.
 */
class RegisterUserManager private constructor() {

    /**
     * attendeeId, importId and productIdentifier are set together, only from a successful
     * response. clearAllAttendeeData clears them together.
     */
    var attendeeId: Int? = null
        private set
    var importId: String? = null
        private set
    private var productIdentifier: String? = null

    /** The text of the signed-in user's badge: "i=attendee id&ii=import id&f=first name&l=last name". */
    val qrBadge: String?
        get() {
            // There is no badge until registration has answered.
            val id = attendeeId ?: return null
            val user = GlobalsUtil.CURRENT_USER
            // Attendee 7 with import id "a b", for Ann Lee, gives "i=7&ii=a%20b&f=Ann&l=Lee".
            return "i=$id&ii=${encode(importId)}&f=${encode(user?.firstName)}&l=${encode(user?.lastName)}"
        }

    /**
     * Null becomes empty. URLEncoder writes a space as "+", and that is turned into %20. A literal
     * "+" is already %2B, so it is untouched.
     */
    private fun encode(value: String?) = URLEncoder.encode(value ?: "", "UTF-8").replace("+", "%20")

    fun registerUserIfNeeded(guide: Guide?) {
        // Registers only for a signed-in user whose data is missing or belongs to another guide.
        if (guide != null && BaseSessionState.getInstance().isUserLoggedIn &&
            (attendeeId == null || productIdentifier != guide.productIdentifier)) {
            refreshAttendeeCache(guide)
        }
    }

    fun refreshAttendeeCache(guide: Guide) {
        RetrofitProvider.newBuilderApi(RegisterUserApi::class.java).register(guide.productIdentifier)
            .enqueue(object : Callback<RegisterUserApi.AttendeeData> {
                override fun onResponse(call: Call<RegisterUserApi.AttendeeData>, response: Response<RegisterUserApi.AttendeeData>) {
                    // An answer without a body, such as an error status, keeps the previous data
                    // and posts nothing.
                    val data = response.body() ?: return
                    productIdentifier = guide.productIdentifier
                    attendeeId = data.attendeeId
                    importId = data.importId
                    // Posted only after all three fields are set.
                    AttendeeDataUpdatedEvent().post()
                }

                override fun onFailure(call: Call<RegisterUserApi.AttendeeData>, t: Throwable) {
                    // no badge until the next try
                }
            })
    }

    fun clearAllAttendeeData() {
        attendeeId = null
        importId = null
        productIdentifier = null
    }

    companion object {
        private var instance: RegisterUserManager? = null

        @JvmStatic
        fun onAppStart(application: Application) {
            instance = RegisterUserManager()
        }

        @JvmStatic
        fun get(): RegisterUserManager = instance!!
    }
}
