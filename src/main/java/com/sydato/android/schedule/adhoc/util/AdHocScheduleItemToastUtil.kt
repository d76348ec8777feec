package com.sydato.android.schedule.adhoc.util

import android.content.Context

import com.sydato.android.R
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.util.ToastUtil
import com.sydato.util.Util1

/**
 * Helper methods to assist posting toasts related to [AdHocScheduleItem]
 */
object AdHocScheduleItemToastUtil {

    /**
     * Show a centered toast with a message String based on the messageId.
     */
    private fun postToastEvent(context: Context, messageId: Int) {
        ToastUtil.showToastCenter(context, context.resources.getString(messageId))
    }

    /**
     * Post a toast describing the result of saving an [AdHocScheduleItem].
     */
    fun postToast(context: Context, oldScheduleItem: AdHocScheduleItem, newScheduleItem: AdHocScheduleItem,
                  newGuests: LongArray) {
        // Offline always gives the no-internet toast, whether or not anything was created or
        // changed.
        if (Util1.isNetworkAvailable(context)) {
            val creatingNewScheduleItem = AdHocScheduleItemCompareUtil.isCreatingNewScheduleItem(oldScheduleItem)

            // An update where nothing changed falls through every branch and posts no toast.
            if (creatingNewScheduleItem) {
                if (newGuests.isNotEmpty()) {
                    postToastEvent(context, R.string.ADHOC_SESSION_TOAST_INVITATIONS_SENT)

                } else {
                    postToastEvent(context, R.string.ADHOC_SESSION_TOAST_SCHEDULE_ITEM_SAVED)
                }

            } else if (AdHocScheduleItemCompareUtil.haveAdHocScheduleItemsChanged(oldScheduleItem, newScheduleItem, newGuests)) {
                /*
                 * New AdHocScheduleItem is different from the old one, so we have some changes to make.  Either
                 * the content has changed, or the guests have changed.  We could be adding guests,
                 * removing guests, or modifying invites.
                 */
                if (newGuests.isNotEmpty()) {
                    postToastEvent(context, R.string.ADHOC_SESSION_TOAST_INVITATIONS_UPDATED)

                } else if (AdHocScheduleItemCompareUtil.didHaveGuestsAndNowHasNone(oldScheduleItem, newGuests)) {
                    // newGuests is empty here, so this branch means every previous guest was
                    // removed.
                    postToastEvent(context, R.string.ADHOC_SESSION_TOAST_INVITATIONS_REMOVED)

                } else {
                    // Content changed with no guests before or after.
                    postToastEvent(context, R.string.ADHOC_SESSION_TOAST_SCHEDULE_ITEM_CHANGED)
                }
            }

        } else {
            postToastEvent(context, R.string.ADHOC_SESSION_TOAST_NO_INTERNET)
        }
    }
}
