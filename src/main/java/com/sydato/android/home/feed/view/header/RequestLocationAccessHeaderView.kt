/*
 * Header for the location-access card, shown with a hide action button and no chevron. Clicking it
 * records in home preferences that the card was hidden, then posts a HomeRefreshEvent built with
 * false.
 */
package com.sydato.android.home.feed.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sydato.android.R
import com.sydato.android.home.feed.model.RequestLocationAccessItem
import com.sydato.android.home.util.HomePreferencesUtil
import com.sydato.util.HomeRefreshEvent

internal class RequestLocationAccessHeaderView(context: Context, attrs: AttributeSet?) : BaseCardHeaderView<RequestLocationAccessItem>(context, attrs) {
    override fun onClick(v: View?) {
        // The base header's click handling runs first, before the preference is written and the
        // event is posted.
        super.onClick(v)
        HomePreferencesUtil.persistRequestLocationAccessCardWasHidden(context)
        HomeRefreshEvent(false).post()    }

    override fun bindObject(item: RequestLocationAccessItem) {
        super.bindObject(item)
        setActionButtonText(context.getString(R.string.NEARBY_GUIDES_HIDE))
        setActionButtonVisible(true)
        removeActionButtonChevron()
    }
}
