/*
 * Binds track filter items to rows of the schedule_detail_filter_item layout and sends taps to the
 * listener; the tracks are added once, when the adapter is constructed.
 */
package com.sydato.android.schedule.details.adapter

import android.view.View
import com.sydato.android.R
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.FilterItemView

class TrackMultiViewAdapter(tracks : List<FilterItem>, val listener: Listener) : BindableAdapter<FilterItem, FilterItemView>(R.layout.schedule_detail_filter_item) {

    interface Listener {
        fun onTrackItemClicked(track: FilterItem)
    }

    init {
        addItems(tracks)
    }

    /**
     * After the base bind, every row is forced into the checked state. Its click handler captures
     * this row's track, so the listener gets the item that was tapped.
     */
    override fun onBindBindableViewHolder(bindableViewHolder: BindableViewHolder<FilterItem, FilterItemView>, track: FilterItem) {
        super.onBindBindableViewHolder(bindableViewHolder, track)

        (bindableViewHolder.itemView as FilterItemView).setChecked(true)

        bindableViewHolder.itemView
                .setOnClickListener { listener.onTrackItemClicked(track) }
    }

}
