/*
 * Abstract frame container for a paged date picker: it receives pager callbacks as a
 * TimeViewPager.Listener, passes date selections on to its own listener, and works out the first
 * page's start date from the device locale. After inflation it collects its TextView children, and
 * it reverses the child drawing order. Subclasses supply setSelectedDate and applyDates, and
 * setDates only delegates to applyDates.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.os.LocaleListCompat

import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

import org.joda.time.LocalDate

abstract class TimeContainerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), TimeViewPager.Listener, AppThemeThemeable {
    var listener: TimeContainerView.Listener? = null
    private val headerViews = ArrayList<TextView>()

    override fun applyTheme(theme: AppTheme) {
        this.setBackgroundColor(theme[ThemeColor.PICKER_BGD])
    }

    @Override
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        // Maps draw step i to child childCount - 1 - i, so with 3 children the steps draw children
        // 2, 1, 0 and the first child ends on top; the framework consults this only when custom
        // drawing order is enabled.
        return childCount - i - 1 // Draw bottom up instead of top down
    }

    /**
     * Throws NoSuchElementException if enabledDates is empty. Joda weeks run Monday to Sunday, so
     * setting the day stays inside that week and can land after the first enabled date: a
     * Wednesday with a Sunday week start becomes the Sunday four days later, and subtracting one
     * week gives the Sunday before.
     */
    fun getFirstDate(enabledDates: List<LocalDate>): LocalDate {
        // Only the first locale in the default list is used.
        val locale = LocaleListCompat.getDefault()[0]
        val firstPageStartDate = enabledDates.first().dayOfWeek().setCopy(RangeCalculator.getWeekStartForLocale(locale))
        return when (RangeCalculator.shouldSubtractOneWeek(locale)) {
            true -> firstPageStartDate.minusWeeks(1)
            false -> firstPageStartDate
        }
    }

    @Override
    override fun onDateSelected(localDate: LocalDate?) {
        // A null date is passed through unchanged.
        listener?.onDateSelected(localDate)
    }

    @Override
    override fun onFinishInflate() {
        super.onFinishInflate()

        for (i in 0..childCount) {
            val childAt = getChildAt(i)
            if (childAt is TextView) {
                headerViews.add(childAt)
            }
        }
    }

    @Override
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    @Override
    override fun onPageSelected(position: Int) {}

    @Override
    override fun onPageScrollStateChanged(state: Int) {}

    abstract fun setSelectedDate(selectedDate: LocalDate, animate: Boolean)

    fun setDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        applyDates(enabledDates, allDates)
    }

    abstract fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>)

    interface Listener {
        fun onDateSelected(localDate: LocalDate?)
    }
}
