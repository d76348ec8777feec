package com.sydato.android.schedule.adhoc.util

import android.text.TextUtils

import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.Guest

import org.greenrobot.greendao.DaoException

object AdHocScheduleItemCompareUtil {

    /**
     * Compare an new [AdHocScheduleItem] with the old AdHocScheduleItem.
     *
     * @return True if the AdHocScheduleItems are equal, false otherwise.
     */
    fun areAdHocScheduleItemsEqual(oldItem: AdHocScheduleItem, newItem: AdHocScheduleItem,
                                   newGuests: LongArray): Boolean {
        // Ids and scalar fields use ==, nullable strings use TextUtils.equals, where two nulls
        // count as equal. Guests are compared only as sets of ids, so guest order does not count
        // as a change.
        return oldItem.id == newItem.id
                && oldItem.title == newItem.title
                && oldItem.description == newItem.description
                && oldItem.allDay == newItem.allDay
                && oldItem.startTime == newItem.startTime
                && oldItem.endTime == newItem.endTime
                && oldItem.reminderMinutesBefore == newItem.reminderMinutesBefore
                && TextUtils.equals(oldItem.locationAddress, newItem.locationAddress)
                && TextUtils.equals(oldItem.externalLink, newItem.externalLink)
                && !guestsHaveChanged(oldItem, newGuests)
                && TextUtils.equals(oldItem.locationName, newItem.locationName)
    }

    /**
     * Did the old [AdHocScheduleItem] have guests, but the newly saved [AdHocScheduleItem]
     * has no guests?
     */
    fun didHaveGuestsAndNowHasNone(oldItem: AdHocScheduleItem, newGuests: LongArray): Boolean {
        // The sets differ and the new one is empty, so this is true only when the old item had at
        // least one guest.
        return guestsHaveChanged(oldItem, newGuests) && newGuests.isEmpty()
    }

    /**
     * Have the guests changed between the old [AdHocScheduleItem] and the new guests?
     *
     * @return True if guests have changed.  False otherwise.
     */
    fun guestsHaveChanged(oldItem: AdHocScheduleItem, newGuests: LongArray): Boolean {
        // If the old guest list fails to load or is null, the old item counts as having no guests.
        val oldGuestIds = HashSet<Long>()
        try {
            for (guest in oldItem.guestList) {
                oldGuestIds.add(guest.guestId)
            }
        } catch (e: DaoException) {
            // Guest list could not be loaded; treat the old item as having no guests.
        } catch (e: NullPointerException) {
            // Guest list is missing; treat the old item as having no guests.
        }

        // Duplicates collapse in the set, e.g. newGuests [5, 3, 3] equals old guests {3, 5}, so no
        // change.
        val newGuestIds = HashSet<Long>()
        for (guestId in newGuests) {
            newGuestIds.add(guestId)
        }

        return oldGuestIds != newGuestIds
    }

    /**
     * Have the fields or guests changed when comparing an old AdHocScheduleItem with the AdHocScheduleItem
     * that was just saved and the new guest IDs.
     *
     * @return True if AdHocScheduleItems have changed.  False otherwise.
     */
    fun haveAdHocScheduleItemsChanged(oldItem: AdHocScheduleItem, newItem: AdHocScheduleItem, newGuests: LongArray): Boolean {
        return !areAdHocScheduleItemsEqual(oldItem, newItem, newGuests)
    }

    /**
     * Are we creating a new [AdHocScheduleItem]?
     *
     * @return True if creating a new AdHocScheduleItem, false if just updating an old one.
     */
    fun isCreatingNewScheduleItem(adHocScheduleItem: AdHocScheduleItem?): Boolean {
        return (adHocScheduleItem == null
                || adHocScheduleItem.clientId == null
                || adHocScheduleItem.clientId.isEmpty())
    }

}
