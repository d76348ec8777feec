package com.sydato.android.schedule

import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.MeetingOrganizer
import com.sydato.rest.rest.BuilderAuthAPI
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The user's meetings: those they organise or are invited to, and their answer to an invitation. */
interface MeetingInvitationApi {

    /** A meeting as the back end keeps it, with its organiser and invitations. */
    class Meeting {
        var meeting: AdHocScheduleItem? = null
        var organizer: MeetingOrganizer? = null
        var invitations: List<MeetingInvitation>? = null
    }

    @BuilderAuthAPI
    @GET("service/v5/meetings/")
    fun getMeetings(): Call<List<Meeting>>

    @BuilderAuthAPI
    @POST("service/v5/meeting-invitations/{id}/accept/")
    fun acceptInvite(@Path("id") id: Long): Call<ResponseBody>

    @BuilderAuthAPI
    @POST("service/v5/meeting-invitations/{id}/reject/")
    fun rejectInvite(@Path("id") id: Long): Call<ResponseBody>
}
