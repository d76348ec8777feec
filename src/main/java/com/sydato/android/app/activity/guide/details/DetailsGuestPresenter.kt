/*
 * Shows a preview of at most userLimit rows, the owner included, and tells the hosting View
 * whether to offer the full list.
 */
package com.sydato.android.app.activity.guide.details

import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.models.User

class DetailsGuestPresenter(
    adapter: DetailsGuestAdapter,
    api: MeetingInvitationApi,
    model: AbstractDetailsGuestPresenter.Model,
    private val userLimit: Int,
    private val view: View
) : AbstractDetailsGuestPresenter(adapter, api, model) {

    interface View{
        fun hideViewAllGuests()
        fun showViewAllGuests()
    }

    override fun setItems() {
        val limitedItems: MutableList<User> = mutableListOf()
        addOwner(limitedItems)
        val values = userMap.values
        val iterator = values.iterator()
        while (limitedItems.size < userLimit && iterator.hasNext()) {
            limitedItems.add(iterator.next())
        }

        // The +1 counts the owner's slot: with a limit of 4 and five guests the rows are the owner
        // and three guests, and 6 > 4 shows the link; with three guests 4 > 4 is false, so it is
        // hidden.
        if (values.size + 1 > userLimit) view.showViewAllGuests() else view.hideViewAllGuests()

        setItemsToAdapter(limitedItems)
    }
}
