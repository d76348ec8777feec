/*
 * Connects this container to its month pager. After inflation the container registers itself as
 * the pager's listener. applyDates passes the pager getFirstDate(allDates) together with both date
 * lists, and setSelectedDate forwards the selection. The pager is looked up by id on every call
 * instead of being kept in a field.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.TimeContainerView

import org.joda.time.LocalDate

class MonthContainerView : TimeContainerView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()

        val pagerView: MonthViewPager = findViewById(R.id.monthPagerView)
        pagerView.    setListener(this)
    }

    override fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        val pagerView: MonthViewPager = findViewById(R.id.monthPagerView)
        pagerView.setDates(getFirstDate(allDates), enabledDates, allDates)
    }

    override fun setSelectedDate(date: LocalDate, isAnimated: Boolean) {
        val pagerView: MonthViewPager = findViewById(R.id.monthPagerView)
        pagerView.setSelectedDate(date, isAnimated)
    }

}
