package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.sydato.android.R
import com.sydato.android.home.feed.HomeFeedApi
import com.sydato.android.home.feed.view.GuideCellView
import com.sydato.rest.rest.RetrofitProvider

/** Find Guides' page of every guide the back end has. */
class GlobalGuideSearchPageView(context: Context, attrs: AttributeSet?) :
    GuideSearchPageView(context, attrs, GuideSearchPageViewPresenter(RetrofitProvider.newBuilderApi(HomeFeedApi::class.java), true)) {
    override fun isGlobalGuideSearch() = true
}

/** Find Guides' page of the current space's guides. */
class CurrentSpaceGuideSearchPageView(context: Context, attrs: AttributeSet?) :
    GuideSearchPageView(context, attrs, GuideSearchPageViewPresenter(RetrofitProvider.newBuilderApi(HomeFeedApi::class.java), false)) {
    override fun isGlobalGuideSearch() = false
}

/** A guide found by a search; its keyline below is inset, or runs the full width. */
class GuideSearchItemView(context: Context, attrs: AttributeSet?) : GuideCellView(context, attrs) {
    fun setKeylineMargin(inset: Boolean) {
        val keyline = findViewById<View>(R.id.keyline)
        // The keyline's parent must give it margin layout params, or this cast fails.
        val params = keyline.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = if (inset) resources.getDimensionPixelSize(R.dimen.keyline_inset) else 0
        // Set again so the new margin takes effect in the next layout.
        keyline.layoutParams = params
    }
}

/** The suggestion, among guides found, to enter a passphrase. */
class PassphraseSuggestionItem

/** A line between search results. */
class KeylineItem
