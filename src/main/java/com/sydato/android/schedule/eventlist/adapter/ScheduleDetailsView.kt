/*
 * Fills a schedule row's location line and My Schedule marker from a ScheduleRowData. It holds the
 * row view and looks up its children on every call.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.view.SessionAlertButton

/** The details of a schedule row: where it is, and whether it is in My Schedule. */
class ScheduleDetailsView(private val view: View) {

    fun setDetails(context: Context, data: ScheduleRowData, showLocation: Boolean) {
        val location = view.findViewById<TextView>(R.id.eventLocation)
        location.text = data.locationText
        // The location line is hidden when the caller turns it off or the row has no location
        // text.
        location.visibility = if (showLocation && !data.locationText.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Ad hoc meetings always show as added. Other rows are looked up by event id in My
        // Schedule.
        view.findViewById<SessionAlertButton>(R.id.myAlertImage)
            .setAdded(data.isAdHocEvent || ScheduleUtil.isAddedToMySchedule(context, data.eventId))
    }
}
