package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import org.joda.time.LocalDate

/** The picker's pages of days (weeks or months), from the schedule's first date to its last. */
abstract class TimeViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /** Hears the pages change and a day picked. */
    interface Listener : ViewPager.OnPageChangeListener {
        fun onDateSelected(localDate: LocalDate?)
    }

    val selectedDate: LocalDate?
        get() = (adapter as TimePagerAdapter?)?.selectedDate

    abstract fun createAdapter(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>): TimePagerAdapter

    fun setListener(listener: Listener) {
        addOnPageChangeListener(listener)
    }

    /** Pages from firstDate on; enabledDates have sessions. The selected day stays selected. */
    fun setDates(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        // Read before the adapter is replaced, so the same day can be selected in the new one.
        val selected = selectedDate
        (adapter as TimePagerAdapter?)?.let { removeOnPageChangeListener(it) }
        val pages = createAdapter(firstDate, enabledDates, allDates)
        // The old adapter stopped hearing page changes above; only the new one hears them.
        addOnPageChangeListener(pages)
        adapter = pages
        selected?.let { setSelectedDate(it, false) }
    }

    /** Selects the day and turns to its page. */
    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        val pages = adapter as TimePagerAdapter? ?: return
        pages.setSelectedDate(date, animate)
        // The adapter marks the day first, then the pager turns to its page.
        setCurrentItem(pages.getPositionForDate(date), animate)
    }
}
