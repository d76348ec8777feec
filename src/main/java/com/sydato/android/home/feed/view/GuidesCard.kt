/*
 * Generic card that shows a GuidesItem's guides in a horizontal RecyclerView, with a view-all
 * link. bindObject keeps the item and feeds its guides to the adapter. The link is wired once at
 * inflation and reads the last bound item at click time. The title is a string resource chosen
 * from the card type, not the item's own title.
 */
package com.sydato.android.home.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.home.feed.model.GuidesItem
import com.sydato.android.home.list.CategoryDetailActivity
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.persistence.home.HomeGuide

/** A card of guides in a row under its title; "view all" lists them all when the back end has more. */
open class GuidesCard<T : GuidesItem>(context: Context, attrs: AttributeSet?) : HomeCard<T>(context, attrs) {

    /**
     * Each guide cell is given the download method "explore" before the default binding runs.
     */
    private val adapter = object : BindableAdapter<HomeGuide, GuideCellView>(R.layout.view_home_guide) {
        override fun onBindBindableViewHolder(holder: BindableViewHolder<HomeGuide, GuideCellView>, item: HomeGuide) {
            holder.itemView.setDownloadMethod("explore")
            super.onBindBindableViewHolder(holder, item)
        }
    }
    /**
     * Null until the first bind, so a view-all click before then does nothing.
     */
    private var item: T? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<RecyclerView>(R.id.guidesRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@GuidesCard.adapter
        }
        findViewById<View>(R.id.viewAll).setOnClickListener {
            item?.let { CategoryDetailActivity.start(context, it.viewAllUrl, titleOf(it), it.cardType) }
        }
    }

    override fun bindObject(item: T) {
        this.item = item
        findViewById<TextView>(R.id.cardTitle).setText(titleOf(item))
        // Hidden when there is no view-all URL, so the link can't be tapped without one.
        findViewById<View>(R.id.viewAll).visibility = if (item.viewAllUrl == null) View.GONE else View.VISIBLE
        adapter.setItems(item.guides)
    }

    /**
     * Any card type not listed, such as my_guides or public_guides, gets the public guides title.
     */
    private fun titleOf(item: GuidesItem) = when (item.cardType) {
        "featured_guide" -> R.string.FEATURED_GUIDES
        "upcoming_guides" -> R.string.UPCOMING_GUIDES
        "happening_now_guides" -> R.string.HAPPENING_NOW
        "invite_only_guides" -> R.string.INVITE_ONLY_GUIDES
        "nearby_guides" -> R.string.NEARBY_GUIDES
        else -> R.string.PUBLIC_GUIDES
    }
}
