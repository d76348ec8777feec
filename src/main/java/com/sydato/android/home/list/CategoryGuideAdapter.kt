package com.sydato.android.home.list

import com.sydato.android.R
import com.sydato.android.home.feed.view.GuideCellView
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.persistence.home.HomeGuide

/** The guides of a category or "view all" list, one a row; each download says where it came from. */
open class CategoryGuideAdapter(private val title: String?, private val cardType: String?, private val isViewAll: Boolean) :
    BindableAdapter<HomeGuide, GuideCellView>(R.layout.view_home_guide_row) {

    override fun onBindBindableViewHolder(holder: BindableViewHolder<HomeGuide, GuideCellView>, item: HomeGuide) {
        // Category, method type and download method are set before the item is bound.
        holder.itemView.setCategory(title)
        holder.itemView.setMethodType(cardType)
        // Records whether the download came from a "view all" list or a category.
        holder.itemView.setDownloadMethod(if (isViewAll) "view_all" else "category")
        super.onBindBindableViewHolder(holder, item)
    }
}
