/*
 * Week variant of TimeViewPager whose only override is createAdapter. That method builds a
 * WeekPagerAdapter from the first date, the enabled dates and the full date list, so the adapter
 * type is what sets it apart from the month pager.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import com.sydato.android.schedule.picker.adapter.WeekPagerAdapter
import com.sydato.android.schedule.picker.ui.TimeViewPager

import org.joda.time.LocalDate

class WeekViewPager: TimeViewPager {

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)

    override fun createAdapter(firstDate: LocalDate,
                                       enabledDates: List<LocalDate>,
                                       allDates: List<LocalDate>): TimePagerAdapter = WeekPagerAdapter(context, firstDate, enabledDates, allDates)

}
