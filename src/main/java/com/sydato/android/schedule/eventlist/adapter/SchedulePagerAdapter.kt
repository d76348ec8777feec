package com.sydato.android.schedule.eventlist.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.android.schedule.fragment.ScheduleFragment
import org.joda.time.Days
import org.joda.time.LocalDate

/** A page for each day from the schedule's first to its last; the days with nothing to show are disabled. */
class SchedulePagerAdapter(
    private val fragment: ScheduleContainerFragment,
    private val isMySchedule: Boolean,
    private val isScheduleTrack: Boolean
) : FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var enabledDates: List<LocalDate> = emptyList()
    private var first: LocalDate? = null
    private var last: LocalDate? = null

    fun setDates(dates: MutableList<LocalDate>, first: LocalDate, last: LocalDate) {
        // A copy, so later changes to the caller's list do not change enabled states behind the
        // adapter.
        this.enabledDates = ArrayList(dates)
        this.first = first
        this.last = last
        notifyDataSetChanged()
    }

    /**
     * Both ends count: first equal to last gives one page. No dates set gives none.
     */
    override fun getCount(): Int = first?.let { Days.daysBetween(it, last).days + 1 } ?: 0

    override fun getItem(position: Int): Fragment {
        // Page n is the day n days after first.
        val date = first!!.plusDays(position)
        return ScheduleFragment().apply {
            // Each page gets the container's arguments plus its own day and flags.
            arguments = Bundle(fragment.arguments).apply {
                putSerializable("date", date)
                putBoolean("isEnabledDate", enabledDates.contains(date))
                putBoolean("isMySchedule", isMySchedule)
                putBoolean("isScheduleTrack", isScheduleTrack)
            }
        }
    }

    // a page keeps its day; it is made again when the day's enabled state changed or the day is no longer shown
    override fun getItemPosition(item: Any): Int {
        val arguments = (item as Fragment).requireArguments()
        val date = arguments.getSerializable("date") as LocalDate
        val first = first ?: return POSITION_NONE
        return if (date < first || date > last || arguments.getBoolean("isEnabledDate") != enabledDates.contains(date)) POSITION_NONE
        else Days.daysBetween(first, date).days
    }
}
