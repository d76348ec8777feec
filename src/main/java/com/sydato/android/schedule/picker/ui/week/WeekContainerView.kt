/*
 * Connects this container to its week pager. After inflation the container registers itself as the
 * pager's listener. applyDates hands the pager getFirstDate(allDates) with both date lists, and
 * setSelectedDate forwards the selection. The pager is looked up by id on every call rather than
 * being stored in a field.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.TimeContainerView

import org.joda.time.LocalDate

class WeekContainerView: TimeContainerView {

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()

        val pagerView: WeekViewPager = findViewById(R.id.weekPagerView)
        pagerView.setListener(this)
    }

    override fun applyDates(enabledDates: List<LocalDate>,
                            allDates: List<LocalDate>) {

        val pagerView: WeekViewPager = findViewById(R.id.weekPagerView)
        pagerView.setDates(getFirstDate(allDates), enabledDates, allDates)
    }

    override fun setSelectedDate(date: LocalDate, isAnimated: Boolean) {
        val pagerView: WeekViewPager = findViewById(R.id.weekPagerView)
        pagerView.setSelectedDate(date, isAnimated)
    }

}
