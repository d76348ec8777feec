/*
 * Applies a user's answer to a meeting invitation to local storage and then notifies the app.
 * Retrofit callbacks receive the server's reply. A successful response or a 400 starts a
 * background task through setInviteAsAccepted or setInviteAsDeclined. Any other response, or a
 * transport failure, goes straight to the listener's onFailure. The task changes the invitation
 * and its ad hoc schedule item in memory, writes both through a new DAO session and runs
 * AdHocScheduleUtil.syncDown; then, on the main thread, it posts schedule update events before
 * calling onSuccess.
 */
package com.sydato.android.persistence

import android.content.Context
import android.os.AsyncTask

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil
import com.sydato.android.schedule.fragment.ScheduleFragment
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.DaoSession
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.greendao.DaoException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MeetingInviteModifier {
    fun setInviteAsAccepted(context: Context, item: AdHocScheduleItem, invite: MeetingInvitation,
             listener: MeetingInviteModifier.Listener) {
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        MeetingInviteModifier.AsyncInviteAccept(context, item, invite, listener).execute()
    }

    fun setInviteAsDeclined(context: Context, item: AdHocScheduleItem, invite: MeetingInvitation,
              listener: MeetingInviteModifier.Listener) {
        MeetingInviteModifier.AsyncInviteDecline(context, item, invite, listener).execute()
    }

    /**
     * Holds the completion step shared by accept and decline: subclasses do their work in
     * doInBackground, and this base reports the result afterwards on the main thread.
     */
    private abstract class AsyncInviteScheduleModifier(
            protected val context: Context,
            protected val item: AdHocScheduleItem,
            protected val invite: MeetingInvitation,
            private val listener: MeetingInviteModifier.Listener
    ) :
            AsyncTask<Void, Void, Void>() {
        /**
         * This runs only after doInBackground returns, so the schedule screens refresh once the
         * database writes and syncDown have finished. onSuccess is reached even when a DAO update
         * threw, because that exception is swallowed.
         */
        protected override fun onPostExecute(v: Void?) {
            EventBus.getDefault().post(MyScheduleUpdateEvent())
            ScheduleFragment.NotifyDataSetChanged().post()
            listener.onSuccess()
        }
    }

    private class AsyncInviteAccept(
            context: Context,
            item: AdHocScheduleItem,
            invite: MeetingInvitation,
            listener: MeetingInviteModifier.Listener
    ) :
            MeetingInviteModifier.AsyncInviteScheduleModifier(context, item, invite, listener) {
        protected override fun doInBackground(vararg args: Void): Void? {
            // Accepting makes the item visible on the schedule (hidden false) and sets its
            // reminder to 0 minutes.
            invite.setStatus("Accepted")
            item.setHidden(false)
            item.setReminderMinutesBefore(0)

            // Both rows are written in one new session. A DaoException is ignored, so syncDown and
            // onSuccess still follow. If the invite update throws, the item update is skipped.
            try {
                val session: DaoSession = GuidebookDatabase(this.context).newAppSession()
                session.getMeetingInvitationDao().update(invite)
                session.getAdHocScheduleItemDao().update(item)
            } catch (ignored: DaoException) {
            }
            AdHocScheduleUtil.syncDown(context)
            return null
        }
    }

    private class AsyncInviteDecline(
            context: Context,
            item: AdHocScheduleItem,
            invite: MeetingInvitation,
            listener: MeetingInviteModifier.Listener
    ) :
            MeetingInviteModifier.AsyncInviteScheduleModifier(context, item, invite, listener) {
        protected override fun doInBackground(vararg args: Void): Void? {
            // Declining works like accepting but hides the item, so a rejected meeting leaves the
            // schedule while its row stays stored.
            invite.setStatus("Rejected")
            item.setHidden(true)
            item.setReminderMinutesBefore(0)

            try {
                val session: DaoSession = GuidebookDatabase(this.context).newAppSession()
                session.getMeetingInvitationDao().update(invite)
                session.getAdHocScheduleItemDao().update(item)
            } catch (ignored: DaoException) {
            }
            AdHocScheduleUtil.syncDown(context)
            return null
        }
    }

    class AcceptMeetingInviteCallback(
            private val context: Context,
            private val item: AdHocScheduleItem,
            private val invite: MeetingInvitation,
            private val listener: MeetingInviteModifier.Listener
    ) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            listener.onFailure()
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // A 400 counts as success here, so the local accept is applied for it too. A 404 or
            // 500, for example, reaches onFailure without touching the database.
            if (response.isSuccessful() || response.code() == 400) {
                MeetingInviteModifier.setInviteAsAccepted(context, item, invite, listener)
            } else {
                listener.onFailure()
            }
        }
    }

    class RejectMeetingInviteCallback(
            private val context: Context,
            private val item: AdHocScheduleItem,
            private val invite: MeetingInvitation,
            private val listener: MeetingInviteModifier.Listener
    ) :
            Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            listener.onFailure()
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // This follows the same rule as the accept callback: a 2xx or a 400 applies the local
            // decline, and any other code reports failure.
            if (response.isSuccessful() || response.code() == 400) {
                MeetingInviteModifier.setInviteAsDeclined(context, item, invite, listener)
            } else {
                listener.onFailure()
            }
        }
    }

    /**
     * onSuccess comes only from the tasks, and onFailure comes only from the Retrofit callbacks;
     * the tasks themselves never report failure.
     */
    interface Listener {
        fun onSuccess()

        fun onFailure()
    }
}
