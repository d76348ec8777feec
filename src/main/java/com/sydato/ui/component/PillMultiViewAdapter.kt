/*
 * Binds FilterItem entries to PillItemView rows using the pill_recycler_item layout, and adds the
 * constructor's list at creation.
 */
package com.sydato.ui.component

import com.sydato.bindableadapter.BindableAdapter
import com.sydato.ui.R
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.PillItemView

class PillMultiViewAdapter(tracks: List<FilterItem>) : BindableAdapter<FilterItem, PillItemView>(R.layout.pill_recycler_item) {

    interface Listener {
        fun onTrackItemClicked(item: FilterItem)
    }

    init {
        addItems(tracks)
    }
}
