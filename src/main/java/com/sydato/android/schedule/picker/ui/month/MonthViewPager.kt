/*
 * Month variant of TimeViewPager whose only override is createAdapter. That method builds a
 * MonthPagerAdapter from the first date, the enabled dates and the full date list, so the adapter
 * type is what sets it apart from the week pager.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.schedule.picker.adapter.MonthPagerAdapter
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import com.sydato.android.schedule.picker.ui.TimeViewPager

import org.joda.time.LocalDate

class MonthViewPager: TimeViewPager {

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)

    override fun createAdapter(firstDate: LocalDate,
                               enabledDates: List<LocalDate>,
                               allDates: List<LocalDate>): TimePagerAdapter {

        return MonthPagerAdapter(context, firstDate, enabledDates, allDates)
    }
}
