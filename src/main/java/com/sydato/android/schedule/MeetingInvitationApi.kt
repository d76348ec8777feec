package com.sydato.android.schedule

import com.sydato.models.PaginatedResponse
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.MeetingOrganizer
import com.sydato.rest.rest.BuilderAuthAPI
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The user's meetings: those they organise or are invited to, and their answer to an invitation. */
interface MeetingInvitationApi {

    /** A meeting as the back end keeps it, with its organiser and invitations. */
    class Meeting {
        /**
         * Each part may be missing from the response, so all are nullable and read with care.
         */
        var meeting: AdHocScheduleItem? = null
        var organizer: MeetingOrganizer? = null
        var invitations: List<MeetingInvitation>? = null
    }

    /** A new meeting, and the user ids of its guests. */
    class NewMeeting(val meeting: AdHocScheduleItem, val guests: List<Long>)

    /**
     * Creates the meeting with its guests; the answer is the meeting as the back end stored it.
     */
    @BuilderAuthAPI
    @POST("service/v5/meetings/")
    fun createMeeting(@Body meeting: NewMeeting): Call<Meeting>

    @BuilderAuthAPI
    @GET("service/v5/meetings/")
    fun getMeetings(): Call<List<Meeting>>

    /**
     * One page of the invitations to the meeting with this id.
     */
    @BuilderAuthAPI
    @GET("service/v5/meeting-invitations/")
    fun getMeetingInvitations(@Query("meeting") meetingId: Int): Call<PaginatedResponse<MeetingInvitation>>

    /**
     * Answers one invitation by its id; the response body is taken raw and not parsed.
     */
    @BuilderAuthAPI
    @POST("service/v5/meeting-invitations/{id}/accept/")
    fun acceptInvite(@Path("id") id: Long): Call<ResponseBody>

    @BuilderAuthAPI
    @POST("service/v5/meeting-invitations/{id}/reject/")
    fun rejectInvite(@Path("id") id: Long): Call<ResponseBody>
}
