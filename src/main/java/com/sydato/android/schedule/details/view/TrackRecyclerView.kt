/*
 * Horizontal list of a session's coloured tracks, shown only when the session has more than one;
 * TrackSingleView handles exactly one, and both hide when there are none. All setup happens on
 * attach: the layout manager, the margin decoration, the track lookup through the guide's
 * persistence session, and an adapter that has this view as its click listener.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.details.adapter.TrackMultiViewAdapter
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.GuideTrackFilterItem
import com.sydato.ui.ui.recyclerview.MarginItemDecoration

class TrackRecyclerView(context : Context, attrs : AttributeSet) : RecyclerView(context, attrs), TrackMultiViewAdapter.Listener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val trackOuterItemWidth = resources.getDimensionPixelSize(R.dimen.base_h_padding_medium)
        val trackInnerItemWidth = resources.getDimensionPixelSize(R.dimen.base_h_padding)
        val itemDecoration = MarginItemDecoration(trackOuterItemWidth, trackInnerItemWidth,
                MarginItemDecoration.Orientation.HORIZONTAL)
        addItemDecoration(itemDecoration)

        // The hosting context must implement SessionDetailsContext, or this cast throws. The
        // guide's persistence session must also be non-null when the DAO is read below.
        val sessionDetailsContext = context as SessionDetailsContext
        val session = sessionDetailsContext.session
        val daoSession = Persistence.GUIDE_SESSION.get(sessionDetailsContext.guide.id)
        val tracks = ScheduleUtil.getColoredTracks(session, daoSession!!.guideTrackDao).map { GuideTrackFilterItem(it) as FilterItem }.toMutableList<FilterItem>()

        if (tracks.size > 1) {
            setAdapter(TrackMultiViewAdapter(tracks, this))
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Opens the schedule screen filtered to the track whose row was tapped in the adapter.
     */
    override fun onTrackItemClicked(track: FilterItem) {
        ScheduleActivity.start(context, track)
    }

}
