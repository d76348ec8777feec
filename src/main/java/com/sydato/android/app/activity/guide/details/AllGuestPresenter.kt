/*
 * Shows every guest: the owner first, when set, then each user in userMap in its stored order,
 * with no limit.
 */
package com.sydato.android.app.activity.guide.details

import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.models.User

class AllGuestPresenter(
    adapter: DetailsGuestAdapter,
    api: MeetingInvitationApi,
    model: AbstractDetailsGuestPresenter.Model,
) : AbstractDetailsGuestPresenter(adapter, api, model) {

    override fun setItems() {
        val allItems: MutableList<User> = mutableListOf()
        addOwner(allItems)
        allItems.addAll(userMap.values)
        setItemsToAdapter(allItems)
    }
}
