/*
 * Keeps a mutable set of checked tracks alongside the adapter's items. The set starts as the given
 * tracks that are also in selectedTracks. Each row click toggles membership and the row's checkbox
 * together, then notifies the listener so its owner can re-read checkedTracks.
 */
package com.sydato.ui.component.filter

import android.view.View
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.ui.R

/**
 * Displays a list of [FilterItem]s and maintains the current checked filter tracks
 * Intended to be used with [FilterBottomSheetDialog]
 */
internal class FilterAdapter(
    tracks: List<FilterItem>,
    selectedTracks: Set<FilterItem>,
    val listener: Listener
) : BindableAdapter<FilterItem, FilterItemView>(R.layout.schedule_filter_item) {

    interface Listener {
        fun onTrackItemClicked()
    }

    var checkedTracks = mutableSetOf<FilterItem>()

    init {
        addItems(tracks)

        // Only entries of tracks are copied, so selected items missing from tracks are dropped;
        // membership depends on FilterItem equality.
        tracks.forEach { track ->
            if (selectedTracks.contains(track)) {
                checkedTracks.add(track)
            }
        }
    }

    override fun onBindBindableViewHolder(
        bindableViewHolder: BindableViewHolder<FilterItem, FilterItemView>,
        track: FilterItem) {

        super.onBindBindableViewHolder(bindableViewHolder, track)
        bindableViewHolder.itemView.setChecked(checkedTracks.contains(track))

        // The listener is replaced on every bind, so a recycled row always toggles the track it
        // currently shows.
        bindableViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (checkedTracks.contains(track)) {
                    bindableViewHolder.itemView.setChecked(false)
                    checkedTracks.remove(track)
                } else {
                    bindableViewHolder.itemView.setChecked(true)
                    checkedTracks.add(track)
                }
                listener.onTrackItemClicked()
            }
        })
    }
}
