/*
 * Keeps meetings in the app database in step with the back end. save writes a new meeting and its
 * guest rows locally, posts MyScheduleUpdateEvent, and for a signed-in user sends the meeting to
 * the back end. syncDown fetches all the user's meetings. Either reply is merged into the local
 * tables on a new thread by the private save, which then posts the event again. Failures and empty
 * replies are ignored, so the local copy stays as it was.
 */
package com.sydato.android.schedule.adhoc.util

import android.content.Context
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.util.ScheduleUtilKotlin
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.Guest
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitationDao
import com.sydato.persistence.MeetingOrganizerDao
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AdHocScheduleUtil {

    /** Keeps a new meeting and its guests in the app database, then (signed in) on the back end, which invites them. */
    @JvmStatic
    fun save(context: Context, item: AdHocScheduleItem, guests: LongArray) {
        // Guest rows take item.id, so the item must be inserted before them.
        val session = GuidebookDatabase(context).newAppSession()
        session.adHocScheduleItemDao.insert(item)
        guests.forEach { session.guestDao.insert(Guest(null, item.id, it)) }
        // The event is posted before any network call, so screens refresh from the local copy at
        // once.
        MyScheduleUpdateEvent().post()
        if (GlobalsUtil.CURRENT_USER == null) {
            return
        }
        // Only the application context reaches the callback, so a late reply does not hold the
        // calling activity.
        val appContext = context.applicationContext
        RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)
            .createMeeting(MeetingInvitationApi.NewMeeting(item, guests.toList()))
            .enqueue(object : Callback<MeetingInvitationApi.Meeting> {
                override fun onResponse(call: Call<MeetingInvitationApi.Meeting>, response: Response<MeetingInvitationApi.Meeting>) {
                    // A reply with no body, such as an error status, is dropped without touching
                    // the database.
                    val meeting = response.body() ?: return
                    // Retrofit delivers callbacks on Android's main thread, so the database writes
                    // move to a new thread.
                    Thread {
                        save(appContext, meeting)
                        MyScheduleUpdateEvent().post()
                    }.start()
                }

                override fun onFailure(call: Call<MeetingInvitationApi.Meeting>, t: Throwable) {}
            })
    }

    /** Brings the signed-in user's meetings, their organisers and invitations from the back end into the app database. */
    @JvmStatic
    fun syncDown(context: Context?) {
        // Nothing is fetched without a signed-in user or a context.
        if (GlobalsUtil.CURRENT_USER == null || context == null) {
            return
        }
        val appContext = context.applicationContext
        RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java).getMeetings()
            .enqueue(object : Callback<List<MeetingInvitationApi.Meeting>> {
                override fun onResponse(call: Call<List<MeetingInvitationApi.Meeting>>, response: Response<List<MeetingInvitationApi.Meeting>>) {
                    val meetings = response.body() ?: return
                    Thread {
                        meetings.forEach { save(appContext, it) }
                        MyScheduleUpdateEvent().post()
                    }.start()
                }

                override fun onFailure(call: Call<List<MeetingInvitationApi.Meeting>>, t: Throwable) {}
            })
    }

    /**
     * Merges one server meeting into the local tables and replaces its organiser and invitation
     * rows.
     */
    private fun save(context: Context, meeting: MeetingInvitationApi.Meeting) {
        // An entry with no meeting item is skipped, along with its organiser and invitations.
        val item = meeting.meeting ?: return
        val session = GuidebookDatabase(context).newAppSession()
        // the server's meeting is kept under its own local id, with what the user set on this device
        (ScheduleUtilKotlin.getAdHocScheduleItemFromBuilderID(context, -1L, item.builderId)
            ?: ScheduleUtilKotlin.getAdHocScheduleItemWithClientId(context, -1L, item.clientId, item.userId))?.let {
            // Taking the local id makes insertOrReplace overwrite the row this device created
            // instead of adding a second one. With no match, the server item's own id is used.
            item.id = it.id
            item.reminderMinutesBefore = it.reminderMinutesBefore
        }
        session.adHocScheduleItemDao.insertOrReplace(item)
        meeting.organizer?.let { organizer ->
            session.meetingOrganizerDao.queryBuilder().where(MeetingOrganizerDao.Properties.MeetingId.eq(item.meetingId))
                .buildDelete().executeDeleteWithoutDetachingEntities()
            // Older organiser rows of the meeting are deleted first so only this one remains.
            // Clearing id lets the insert assign a new key.
            session.meetingOrganizerDao.insert(organizer.apply { id = null; meetingId = item.meetingId })
        }
        // Invitations are cleared even when the reply carries none, so invitations removed on the
        // server disappear here too.
        session.meetingInvitationDao.queryBuilder().where(MeetingInvitationDao.Properties.MeetingId.eq(item.meetingId))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        meeting.invitations?.forEach { session.meetingInvitationDao.insertOrReplace(it) }
    }
}
