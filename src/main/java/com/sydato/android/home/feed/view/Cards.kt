/*
 * Concrete home feed card views. The five guide cards only fix GuidesCard to one item type each;
 * the others extend HomeCard and fill in bindObject. Cards with a button wire it once in
 * onFinishInflate, so bindObject does only per-item work. The categories card rebuilds its rows,
 * the location card passes its item to its header, and the login, passphrase and footer cards bind
 * nothing. A button either starts an activity directly or posts an event for a subscriber to
 * handle.
 */
package com.sydato.android.home.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.home.event.EnterPassphraseEvent
import com.sydato.android.home.event.RequestLocationEvent
import com.sydato.android.home.feed.model.CategoriesItem
import com.sydato.android.home.feed.model.FeaturedGuideItem
import com.sydato.android.home.feed.model.FooterItem
import com.sydato.android.home.feed.model.HappeningNowGuidesItem
import com.sydato.android.home.feed.model.InviteOnlyGuidesItem
import com.sydato.android.home.feed.model.LoginItem
import com.sydato.android.home.feed.model.PassphraseItem
import com.sydato.android.home.feed.model.PublicGuidesItem
import com.sydato.android.home.feed.model.RequestLocationAccessItem
import com.sydato.android.home.feed.model.UpcomingGuidesItem
import com.sydato.android.home.feed.view.header.RequestLocationAccessHeaderView
import com.sydato.android.home.list.CategoryDetailActivity
import com.sydato.android.registration.SignUpForkActivity

/**
 * Each guide card differs only in its type parameter. GuidesCard picks the title from the card
 * type.
 */
class FeaturedGuideCard(context: Context, attrs: AttributeSet?) : GuidesCard<FeaturedGuideItem>(context, attrs)
class UpcomingGuidesCard(context: Context, attrs: AttributeSet?) : GuidesCard<UpcomingGuidesItem>(context, attrs)
class HappeningNowGuidesCard(context: Context, attrs: AttributeSet?) : GuidesCard<HappeningNowGuidesItem>(context, attrs)
class InviteOnlyGuidesCard(context: Context, attrs: AttributeSet?) : GuidesCard<InviteOnlyGuidesItem>(context, attrs)
class PublicGuidesCard(context: Context, attrs: AttributeSet?) : GuidesCard<PublicGuidesItem>(context, attrs)

/** The space's categories; one lists its guides. */
class CategoriesCard(context: Context, attrs: AttributeSet?) : HomeCard<CategoriesItem>(context, attrs) {
    override fun bindObject(item: CategoriesItem) {
        val list = findViewById<LinearLayout>(R.id.categoryList)
        // Rows are cleared first so a rebind doesn't stack the new categories under the old ones.
        list.removeAllViews()
        for (category in item.categories) {
            // Inflated with no parent and added below. The layout's root must be a TextView, or
            // the cast throws.
            val row = View.inflate(context, R.layout.view_home_category, null) as TextView
            row.text = category.name
            // Each row captures its own category, so a tap opens that category's list with this
            // card's type.
            row.setOnClickListener { CategoryDetailActivity.start(context, category.id, category.name, item.cardType) }
            list.addView(row)
        }
    }
}

/** Asks the user to sign in, to see the guides of their account. */
class LoginCard(context: Context, attrs: AttributeSet?) : HomeCard<LoginItem>(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Set once at inflation; the card keeps no item state that would change the target.
        findViewById<View>(R.id.button).setOnClickListener { context.startActivity(SignUpForkActivity.getIntent(context)) }
    }

    override fun bindObject(item: LoginItem) {}
}

/** Opens a guide by its passphrase. */
class PassphraseCard(context: Context, attrs: AttributeSet?) : HomeCard<PassphraseItem>(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only posts an event, leaving the passphrase entry to whatever subscribes.
        findViewById<View>(R.id.button).setOnClickListener { EnterPassphraseEvent().post() }
    }

    override fun bindObject(item: PassphraseItem) {}
}

/** Asks for the location, to show the guides nearby; its header hides it. */
class RequestLocationAccessCard(context: Context, attrs: AttributeSet?) : HomeCard<RequestLocationAccessItem>(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Also only posts an event; the location request itself happens in a subscriber.
        findViewById<View>(R.id.button).setOnClickListener { RequestLocationEvent().post() }
    }

    override fun bindObject(item: RequestLocationAccessItem) {
        // The header is bound with the same item on every bind.
        findViewById<RequestLocationAccessHeaderView>(R.id.header).bindObject(item)
    }
}

/** The end of the feed: the about footer. */
class FooterItemView(context: Context, attrs: AttributeSet?) : HomeCard<FooterItem>(context, attrs) {
    override fun bindObject(item: FooterItem) {}
}
