/*
 * Shows a session's only coloured track as its name beside a 16dp circle in the track's colour,
 * and tapping it opens the schedule for that track. On attach it loads tracks the same way
 * TrackRecyclerView does, and it hides itself unless there is exactly one.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.GuideTrackFilterItem
import com.sydato.ui.themeable.GBLinearLayout
import com.sydato.util.DimensionUtil

class TrackSingleView(context : Context, attrs : AttributeSet) : GBLinearLayout(context, attrs), View.OnClickListener {

    /**
     * Assigned only in the one-track branch. onClick reads it, and onClick can only run after that
     * same branch has set this view as its click listener.
     */
    lateinit var track: FilterItem

    /**
     * Falls back to white when the hex value cannot be parsed, so a malformed colour leaves the
     * icon white instead of failing the attach.
     */
    private fun getColor(track: FilterItem): Int {
        var color: Int
        try {
            color = Color.parseColor(track.colorHexValue)
        } catch (e: Exception) {
            color = Color.WHITE
        }
        return color
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val sessionDetailsContext = context as SessionDetailsContext
        val session = sessionDetailsContext.session
        val daoSession = Persistence.GUIDE_SESSION.get(sessionDetailsContext.guide.id)
        val tracks = ScheduleUtil.getColoredTracks(session, daoSession!!.guideTrackDao).map { GuideTrackFilterItem(it) as FilterItem }.toMutableList<FilterItem>()

        if (tracks.size == 1) {
            track = tracks[0]
            val nameTextView = findViewById<TextView>(R.id.name)
            nameTextView.text = track.title
            val iconImageView = findViewById<ImageView>(R.id.icon)
            var color = getColor(track)
            // 16dp is converted to pixels for the current density and used as both the width and
            // the height of the circle.
            val size = DimensionUtil.dpToPx(sessionDetailsContext, 16f)

            val drawable = TrackCircleBuilder(sessionDetailsContext, color, size).build()

            iconImageView.setImageDrawable(drawable)
            setOnClickListener(this)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }


    override fun onClick(v: View?) {
        ScheduleActivity.start(context, track)
    }

}
