/*
 * Looks up ad hoc schedule items, meeting organizers and meeting invitations in the local greenDAO
 * database, and decides whether an ad hoc item's alarm should fire. Each lookup opens a fresh
 * session, adds AND-ed filters to a query builder and passes it through safeUnique. As a result, a
 * duplicate match returns null just like a missing one. Several lookups read
 * GlobalsUtil.CURRENT_USER, so their result depends on who is logged in when they are called.
 * shouldShowAdHocAlarm chains the others: it finds the item by id, then its owner, then the
 * current user's invitation.
 */
package com.sydato.android.schedule.util

import android.content.Context
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.User
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.AdHocScheduleItemDao
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.MeetingInvitationDao
import com.sydato.persistence.MeetingOrganizerDao
import com.sydato.persistence.util.GlobalsUtil
import org.greenrobot.greendao.DaoException
import org.greenrobot.greendao.query.QueryBuilder

object ScheduleUtilKotlin {

    // Returns the unique result, or null (after logging) when the query does not yield exactly one row
    private fun <T> safeUnique(qb: QueryBuilder<T>): T? {
        return try {
            qb.unique()
        } catch (e: DaoException) {
            // unique() threw, so the same query is run again as a list to tell a duplicate-row
            // failure apart from any other DAO error.
            val possiblyMultipleResults = qb.list()
            if (possiblyMultipleResults != null && possiblyMultipleResults.size >= 2) {
                val first = possiblyMultipleResults[0]
                val second = possiblyMultipleResults[1]
                val message = "first $first\nsecond $second\n${e}"
                CrashLogger.logException(Exception("LoadUniqueException\n"))
            } else {
                // Fewer than two rows means the failure was not caused by duplicates, so the
                // original exception is logged as is.
                CrashLogger.logException(e)
            }
            // Both failure paths end here, so callers cannot tell an error apart from a missing
            // row.
            null
        }
    }

    fun getAdHocScheduleItem(context: Context, guideId: Long, id: Long?): AdHocScheduleItem? {
        // Every call builds its own database object and session, and no session is kept between
        // calls.
        val appDatabase = GuidebookDatabase(context)
        val appSession = appDatabase.newAppSession()
        val qb = appSession.adHocScheduleItemDao.queryBuilder()
        // A guideId of -1 drops the guide filter, so guideId -1 with id 5 matches item 5 in any
        // guide.
        if (guideId != -1L) {
            qb.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId))
        }
        // Repeated where calls on a greenDAO QueryBuilder are combined with AND.
        qb.where(AdHocScheduleItemDao.Properties.Id.eq(id))
        return safeUnique(qb)
    }

    fun getAdHocScheduleItemFromBuilderID(context: Context, guideId: Long, builderId: Long): AdHocScheduleItem? {
        val appDatabase = GuidebookDatabase(context)
        val appSession = appDatabase.newAppSession()
        val qb = appSession.adHocScheduleItemDao.queryBuilder()
        if (guideId != -1L) {
            qb.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId))
        }
        qb.where(AdHocScheduleItemDao.Properties.BuilderId.eq(builderId))
        return safeUnique(qb)
    }

    fun getAdHocScheduleItemOwner(context: Context, item: AdHocScheduleItem?): User? {
        // An item with no meeting attached is treated as owned by the logged-in user.
        if (item == null || item.meetingId == null) {
            return GlobalsUtil.CURRENT_USER
        }

        val appDatabase = GuidebookDatabase(context)
        val appSession = appDatabase.newAppSession()
        val qb = appSession.meetingOrganizerDao.queryBuilder()
        qb.where(MeetingOrganizerDao.Properties.MeetingId.eq(item.meetingId))

        val owner = safeUnique(qb)

        if (owner != null) {
            // The organizer row is converted to a User, and the method falls back to the current
            // user when no single organizer row is found.
            return owner.toUser()
        }
        return GlobalsUtil.CURRENT_USER
    }

    fun getAdHocScheduleItemWithClientId(context: Context, guideId: Long, clientId: String, userId: Int?): AdHocScheduleItem? {
        val appDatabase = GuidebookDatabase(context)
        val appSession = appDatabase.newAppSession()
        val qb = appSession.adHocScheduleItemDao.queryBuilder()
        if (guideId != -1L) {
            qb.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId))
        }
        // A null userId leaves the user filter out, which widens the match to items of any user.
        if (userId != null) {
            qb.where(AdHocScheduleItemDao.Properties.UserId.eq(userId))
        }
        qb.where(AdHocScheduleItemDao.Properties.ClientId.eq(clientId))
        return safeUnique(qb)
    }

    fun getMyRelevantAdHocScheduleItem(context: Context, invitation: MeetingInvitation): AdHocScheduleItem? {
        // With nobody logged in, the method returns null without touching the database.
        val logged = GlobalsUtil.CURRENT_USER
        if (logged != null) {
            val appDatabase = GuidebookDatabase(context)
            val appSession = appDatabase.newAppSession()
            val qb = appSession.adHocScheduleItemDao.queryBuilder()
            qb.where(
                    AdHocScheduleItemDao.Properties.MeetingId.eq(invitation.meetingId),
                    AdHocScheduleItemDao.Properties.UserId.eq(logged.id)
            )
            return safeUnique(qb)
        } else {
            return null
        }
    }

    fun getMyRelevantMeetingInvitation(context: Context, item: AdHocScheduleItem): MeetingInvitation? {
        val logged = GlobalsUtil.CURRENT_USER
        val meetingId = item.meetingId
        if (logged != null && meetingId != null) {
            val appDatabase = GuidebookDatabase(context)
            val appSession = appDatabase.newAppSession()
            val qb = appSession.meetingInvitationDao.queryBuilder()
            qb.where(
                    MeetingInvitationDao.Properties.MeetingId.eq(meetingId),
                    MeetingInvitationDao.Properties.GuestId.eq(logged.id)
            )
            return safeUnique(qb)
        } else {
            return null
        }
    }

    fun getMyRelevantPendingMeetingInvitation(context: Context, item: AdHocScheduleItem): MeetingInvitation? {
        val logged = GlobalsUtil.CURRENT_USER
        val meetingId = item.meetingId
        if (logged != null && meetingId != null) {
            val appDatabase = GuidebookDatabase(context)
            val appSession = appDatabase.newAppSession()
            val qb = appSession.meetingInvitationDao.queryBuilder()
            qb.where(
                    MeetingInvitationDao.Properties.MeetingId.eq(meetingId),
                    MeetingInvitationDao.Properties.GuestId.eq(logged.id),
                    MeetingInvitationDao.Properties.Status.eq("Pending")
            )
            return safeUnique(qb)
        } else {
            return null
        }
    }

    fun shouldShowAdHocAlarm(context: Context, id: Long, guideId: Long): Boolean {
        // The parameters are passed here in guideId, id order, which is the reverse of this
        // method's own signature.
        val item = getAdHocScheduleItem(context, guideId, id)

        if (item != null) {
            val owner = getAdHocScheduleItemOwner(context, item)
            val currentUser = GlobalsUtil.CURRENT_USER

            // This relies on User equality; when no one is logged in and the item has no meeting,
            // both sides are null and the result is true.
            return if (owner == currentUser) {
                true
            } else {
                val myInv = getMyRelevantMeetingInvitation(context, item)

                if (myInv != null) {
                    // Only an accepted invitation enables the alarm, so "Pending" or any other
                    // status gives false.
                    myInv.status == "Accepted"
                } else {
                    false
                }
            }
        }

        return false
    }
}
