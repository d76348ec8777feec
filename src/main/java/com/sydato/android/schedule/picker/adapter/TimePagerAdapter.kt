/*
 * Base ViewPager adapter, also used as its page-change listener, that leaves page count, view
 * inflation and the date-to-position mapping to subclasses. instantiateItem builds a page, records
 * it in baseViews by position and seeds it with its first date, both date lists and the current
 * selection. destroyItem detaches the page and forgets it. setSelectedDate stores the date and
 * pushes it to every page still recorded.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange
import org.joda.time.LocalDate

abstract class TimePagerAdapter(
        protected var context: Context,
        protected var firstDate: LocalDate,
        protected var enabledDates: List<LocalDate>,
        protected var allDates: List<LocalDate>)
    : PagerAdapter(), ViewPager.OnPageChangeListener {

    var selectedDate: LocalDate? = null
    protected var baseViews: HashMap<Int, TimePageView> = HashMap<Int, TimePageView>()

    /**
     * This is computed once, during base-class construction, so getCount keeps this value even if
     * the date lists are reassigned later.
     */
    protected var countItems: Int = calculateCount()
    protected var callListener: Boolean = false

    abstract fun getDateRange(position: Int): com.sydato.android.schedule.picker.util.LocalDateRange
    abstract fun calculateCount(): Int
    abstract fun createBaseView(container: ViewGroup, position: Int): TimePageView
    abstract fun getFirstDate(position: Int): LocalDate
    abstract fun getPositionForDate(date: LocalDate): Int

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        baseViews.remove(position)
    }

    override fun getCount(): Int {
        return countItems
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val baseView = createBaseView(container, position)
        // Recording live pages lets selectDate reach every attached page, and destroyItem removes
        // the entry when the page goes away.
        baseViews.put(position, baseView)

        // Passing the stored selectedDate means pages created after a selection also show it.
        baseView.setDate(getFirstDate(position), enabledDates, allDates, selectedDate)

        container.addView(baseView)
        return baseView
    }

    /**
     * instantiateItem returns the page view itself as the item key, so the match is by identity
     * with the view.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view == item
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    private fun selectDate(selectedDate: LocalDate, callListener: Boolean) {
        this.selectedDate = selectedDate

        for (baseView in baseViews.values) {
            baseView.setSelectedDate(selectedDate, callListener)
        }
    }

    fun setSelectedDate(selectedDate: LocalDate, callListener: Boolean) {
        this.callListener = this.callListener

        selectDate(selectedDate, callListener)
    }
}
