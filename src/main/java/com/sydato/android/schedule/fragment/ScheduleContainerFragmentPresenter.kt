/*
 * Drives a schedule screen. It loads the dates that have events from the guide database and the
 * app database, then feeds them to a date picker and to a ViewPager with one page per day. The
 * picker, pager, day tabs and fragment arguments are kept on the same selected date. Two sorted
 * lists are shared: allDates sets the pager range, with page 0 at its earliest date, and dates
 * holds the filtered days that decide the empty state. refresh() rebuilds the query and both
 * lists. Picker callbacks, EventBus events and tabs all end in setSelectedDate.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.controller.Now
import com.sydato.android.schedule.UserAwareViewPager
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.android.schedule.eventlist.adapter.SchedulePagerAdapter
import com.sydato.android.schedule.picker.ui.SchedulePickerView
import com.sydato.android.schedule.picker.ui.SchedulePickerView.Mode
import com.sydato.android.schedule.picker.ui.TimeContainerView
import com.sydato.android.schedule.picker.ui.day.ScheduleTabView
import com.sydato.android.schedule.picker.ui.month.MonthViewPager
import com.sydato.android.schedule.util.DatesWithEventsQuery
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.guide.DaoSession
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.component.ComponentBottomNavigationView
import com.sydato.ui.component.SnackbarThemeUtil
import com.sydato.ui.component.SpaceAwareEmptyState

import java.util.Calendar
import java.util.GregorianCalendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Acts as listener for the picker, the tabs and page changes. The onEvent methods run only after
 * an owner registers this instance with an EventBus.
 */
class ScheduleContainerFragmentPresenter(
    val view: View,
    private val fragment: ScheduleContainerFragment,
    private var activity: AppCompatActivity,
    myScheduleTitle: String?,
    scheduleTitle: String?,
    private var initialDate: LocalDate,
    showTracks: Boolean
) : TimeContainerView.Listener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private lateinit var context: Context
    private lateinit var guide: Guide
    private lateinit var guideSession: DaoSession
    private lateinit var guidebookSession: com.sydato.persistence.DaoSession
    private lateinit var adapter: SchedulePagerAdapter
    /**
     * Last page reported by onPageSelected, whether the user or setSelectedDate moved the pager.
     */
    private var pagerPosition = 0
    lateinit var viewPager: ViewPager
    private val dayTabbedView: TabLayout
    private val bottomNavigationView: BottomNavigationView
    private val schedulePicker: SchedulePickerView
    private val emptyView: SpaceAwareEmptyState
    /**
     * Sorted dates that pass the attending and track filter. They drive the empty view and the Now
     * button, and setClosestDateWithSessions searches them.
     */
    private lateinit var dates: MutableList<LocalDate>
    /**
     * Sorted dates with events, attending items or invites. Element 0 is the date of pager page 0,
     * and the first and last elements bound the clamping in getValidDate.
     */
    private lateinit var allDates: MutableList<LocalDate>
    private lateinit var query: DatesWithEventsQuery
    /**
     * Zone passed to the attending queries so days are computed in the guide's zone. It may be
     * null.
     */
    private val guideTimeZone: DateTimeZone?

    init {
        context = activity.applicationContext
        guide = fragment.guide
        guideSession = guide.getDatabase(activity).session
        guidebookSession = GuidebookDatabase(activity).newAppSession()
        // The adapter must exist before initViewPager, which attaches it to the pager.
        adapter = SchedulePagerAdapter(fragment, isMySchedule(), showTracks)
        viewPager = initViewPager(view, adapter)
        dayTabbedView = view.findViewById<View>(R.id.dayTabbedView) as TabLayout
        bottomNavigationView =
            view.findViewById<ComponentBottomNavigationView>(R.id.scheduleBottomNav) as BottomNavigationView
        schedulePicker = view.findViewById<View>(R.id.schedule_picker) as SchedulePickerView
        emptyView = view.findViewById(R.id.empty)
        dates = mutableListOf()
        allDates = mutableListOf()
        // Must follow the assignment of guide, because initQuery reads guide.guideId.
        query = initQuery(fragment.arguments)
        guideTimeZone = guide.summary.dateTimeZone


        // The toggle shows only when the fragment arguments enable it. Its initial selection
        // mirrors the attending flag already in the arguments.
        if (showScheduleSwitcher) {
            bottomNavigationView.inflateMenu(R.menu.schedule_menu)
            bottomNavigationView.selectedItemId =
                if (isMySchedule()) R.id.mySchedule else R.id.schedule
            bottomNavigationView.setOnNavigationItemSelectedListener(object :
                BottomNavigationView.OnNavigationItemSelectedListener {
                override fun onNavigationItemSelected(item: MenuItem): Boolean {
                    // Each selection goes through setIsMySchedule, which writes the flag into the
                    // arguments and tells the fragment when the value changes.
                    setIsMySchedule(item.itemId == R.id.mySchedule)
                    return true
                }
            })
            // The mySchedule item gets myScheduleTitle and every other item gets scheduleTitle.
            // Null titles are passed through unchanged.
            for (i in 0 until bottomNavigationView.menu.size()) {
                bottomNavigationView.menu.getItem(i)?.let {
                    if (it.itemId == R.id.mySchedule) {
                        it.setTitle(myScheduleTitle)
                    } else {
                        it.setTitle(scheduleTitle)
                    }
                }
            }
        } else {
            bottomNavigationView.visibility = View.GONE
        }

        setUpDateFlags()
    }

    /**
     * Builds DateUtils flags for abbreviated weekday and date. The year is added only when the
     * guide's start and end fall in different years, for example a guide running from late
     * December into the next January. Without a start date, calendar1 keeps the current time, so
     * the end year is compared with this year.
     */
    private fun setUpDateFlags() {
        flags = DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_ABBREV_MONTH or
            DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY
        if (guide.summary.hasEndDate()) {
            val calendar1 = GregorianCalendar()
            if (guide.summary.hasStartDate()) {
                calendar1.time = guide.summary.startDate
            }
            val calendar2 = GregorianCalendar()
            calendar2.time = guide.summary.endDate
            if (calendar1[Calendar.YEAR] != calendar2[Calendar.YEAR]
            ) {
                flags = flags or DateUtils.FORMAT_SHOW_YEAR
            }
        }
    }

    /**
     * Chooses between the attending-only query and the all-dates-with-tracks query using the
     * attending flag in the arguments. Both calls pass the inverse of isScheduleTrack and the
     * guide zone. The query must be non-null.
     */
    private fun executeQuery(
            query: DatesWithEventsQuery?,
            guideSession: DaoSession,
            guidebookSession: com.sydato.persistence.DaoSession,
            arguments: Bundle?
    ): Set<LocalDate> {
        return if (ScheduleUtil.isAttending(arguments)) {
            query!!.getAttending(
                guideSession.guideEventDao,
                guidebookSession.myScheduleItemDao,
                guide.guideId,
                !fragment.isScheduleTrack(),
                guideTimeZone
            )
        } else {
            query!!.getAllDatesWithTracks(
                guideSession.guideEventDao,
                guidebookSession.myScheduleItemDao,
                guide.guideId,
                !fragment.isScheduleTrack(),
                guideTimeZone
            )
        }
    }


    /**
     * Concatenates event, attending and invite dates. The returned list can hold the same date
     * more than once, and refreshDates sorts it.
     */
    private fun getAllDates(
        guideSession: DaoSession,
        guidebookSession: com.sydato.persistence.DaoSession
    ): MutableList<LocalDate> {
        val allEventsDates =
            query.getEventsDates(guideSession.guideEventDao)
        val allAttending = query.getAttending(
            guideSession.guideEventDao,
            guidebookSession.myScheduleItemDao,
            guide.guideId,
            !fragment.isScheduleTrack(),
            guideTimeZone
        )
        val allInvites = query.getInviteDates(context, guide.guideId)

        val allDates: MutableList<LocalDate> = mutableListOf()
        allDates.addAll(allEventsDates)
        allDates.addAll(allAttending)
        allDates.addAll(allInvites)

        val allDatesWithoutDuplicates: MutableList<LocalDate> = ArrayList()
        allDatesWithoutDuplicates.addAll(allDates.distinct())

        return allDates
    }

    /**
     * Copies the Set from executeQuery into a mutable list so that refreshDates can sort it. Since
     * it comes from a Set, it holds no duplicates.
     */
    private fun getFilteredDates(
        guideSession: DaoSession,
        guidebookSession: com.sydato.persistence.DaoSession,
        arguments: Bundle?
    ): MutableList<LocalDate> {
        val dateSet =
            executeQuery(query, guideSession, guidebookSession, arguments)
        val dateList: MutableList<LocalDate> = ArrayList()
        dateList.addAll(dateSet)
        return dateList
    }

    /**
     * Re-read from the fragment arguments on each access. It is consulted only during
     * construction.
     */
    private val showScheduleSwitcher: Boolean
        get() {
            return ScheduleUtil.enableMyScheduleToggle(fragment.arguments)
        }

    val selectedDate: LocalDate
        get() {
            // Reads the month pager inside the picker. It throws if that pager has no selected
            // date.
            return schedulePicker.findViewById<MonthViewPager>(R.id.monthPagerView).selectedDate!!
        }

    /**
     * Page n is n days after the earliest date. If allDates starts on day D, position 3 maps to D
     * plus 3. The result is null before any dates are loaded.
     */
    fun getDateFromPagePosition(position: Int): LocalDate? {
        return if (allDates.isEmpty()) {
            null
        } else allDates[0].plusDays(position)
    }

    /**
     * Clamps a date into the range from the first to the last element of allDates. If allDates
     * spans Mon to Fri, a Sunday before it becomes that Mon. When allDates is empty the date is
     * returned unchanged.
     */
    private fun getValidDate(date: LocalDate?): LocalDate? {
        var validDate = date
        if (validDate == null) {
            return null
        }

        if (!allDates.isEmpty()) {
            if (allDates[0].compareTo(validDate) > 0) {
                validDate = allDates[0]
            } else if (allDates[allDates.size - 1].compareTo(validDate) < 0) {
                validDate = allDates[allDates.size - 1]
            }
        }

        return validDate
    }

    /**
     * Tracks come from the current arguments, so refresh() rebuilds the query to pick up changed
     * tracks.
     */
    private fun initQuery(arguments: Bundle?): DatesWithEventsQuery {
        val tracks = ScheduleUtil.getTracks(arguments)
        return DatesWithEventsQuery(activity, guide.guideId, 4, tracks)
    }

    /**
     * The layout view must be a UserAwareViewPager. Registering this presenter is what makes
     * onPageSelected fire.
     */
    private fun initViewPager(view: View, adapter: SchedulePagerAdapter?): ViewPager {
        val result = view.findViewById<UserAwareViewPager>(R.id.view_pager)
        val margin = view.context.resources.getDimensionPixelOffset(R.dimen.view_pager_fragment_margin)
        result.pageMargin = margin
        result.adapter = adapter
        result.addOnPageChangeListener(this)
        return result
    }

    private fun refreshEmptyView(dates: MutableList<LocalDate>) {
        // An empty filtered list hides the pager and shows the empty state, even when allDates has
        // entries.
        if (dates.size == 0) {
            viewPager.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            viewPager.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    private fun refreshQuery() {
        query = initQuery(fragment.arguments)
    }

    /**
     * Set the current date to either the date that has sessions closest to the current date or the date of today
     *
     * @param animateDate Animates the transition between the changing from the current date to the new date
     */
    private fun setClosestDateWithSessions(animateDate: Boolean, showToast: Boolean) {
        // Keeps today when it has events or when no dates exist. Otherwise it takes the first date
        // after today, or the last date if all dates are past. With dates Mon, Wed, Fri, a
        // Thursday gives Fri, and a later Saturday also gives Fri as the fallback.
        if (!dates.isEmpty() && !dates.contains(LocalDate.now())) {
            var closestDate = dates[dates.size - 1]
            for (date in dates) {
                // Find the closest date that is after the current date
                if (date.isAfter(LocalDate.now())) {
                    closestDate = date
                    break
                }
            }

            setSelectedDate(closestDate, animateDate)
            if (showToast) {
                val snackbar = Snackbar.make(view, context.getString(R.string.NO_EVENTS_TODAY), Snackbar.LENGTH_LONG)
                SnackbarThemeUtil.themeSnackbar(context, snackbar)
                snackbar.show()
            }

        } else {
            val currentDate = LocalDate.now()
            setSelectedDate(currentDate, animateDate)
        }
    }



    private fun setDate(date: LocalDate?) {
        // A null date leaves initialDate unchanged.
        if (date == null) return
        initialDate = date
    }

    fun isMySchedule(): Boolean {
        return ScheduleUtil.isAttending(fragment.arguments)
    }

    private fun setIsMySchedule(isSelected: Boolean) {
        // The fragment is told only when the value changes. The flag is written to the arguments
        // in either case.
        if (isMySchedule() != isSelected) { // only need to do this if we are changing state
            fragment.setMySchedule(isSelected)
        }
        setMySchedule(isSelected)
    }

    override fun onDateSelected(date: LocalDate?) {
        // The picker must deliver a non-null date.
        setSelectedDate(date!!, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(showNowDateExplicit: Now.ShowNowDateExplicit) {
        showNow(true, true)
    }

    /**
     * The date is selected before Now.showNowTime runs, so that selection stays even when it
     * throws because today is before or after the event. Toasts appear only for explicit requests,
     * since implicit calls pass animateDate false and fail silently.
     */
    private fun showNow(animateDate: Boolean, showToast: Boolean) {
        try {
            setClosestDateWithSessions(animateDate, showToast)
            Now.showNowTime(LocalDate.now())
        } catch (afterEventException: Now.AfterEventException) {
            if (animateDate) {
                Toast.makeText(activity, R.string.NOW_AFTER_EVENT, Toast.LENGTH_LONG).show()
            }
        } catch (beforeEvent: Now.BeforeEventException) {
            if (animateDate) {
                Toast.makeText(activity, R.string.NOW_BEFORE_EVENT, Toast.LENGTH_LONG).show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(showNowDateImplicit: Now.ShowNowDateImplicit) {
        showNow(false, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(daySelectedEvent: DaySelectedEvent) {
        val localDate = daySelectedEvent.day
        setSelectedDate(localDate, true)
    }

    override fun onPageSelected(position: Int) {
        this.pagerPosition = position
        // Stores the position, then forwards it to the fragment.
        fragment.onPageSelected(position)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {}
    /**
     * Tabs are listened to only in SHORT mode, and each carries a ScheduleTabView holding its
     * date. Selecting a tab marks it and jumps there without animation.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val scheduleTabView = tab?.customView as ScheduleTabView
        scheduleTabView.isTabSelected = true
        val day = scheduleTabView.date!!
        setSelectedDate(day, false)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // The tab must be non-null. A tab without a custom view is ignored.
        if (tab!!.customView != null) {
            val scheduleTabView = tab.customView as ScheduleTabView
            scheduleTabView.isTabSelected = false
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    /**
     * The query is rebuilt first so refreshDates reads current arguments and tracks. The adapter
     * is notified last.
     */
    fun refresh() {
        refreshQuery()
        refreshDates()
        adapter.notifyDataSetChanged()
    }

    fun refreshDates() {
        val dates = getFilteredDates(guideSession, guidebookSession, fragment.arguments)
        val newAllDates = getAllDates(guideSession, guidebookSession)
        dates.sort()
        newAllDates.sort()

        // The picker mode is recomputed only when the day span between the first and last dates
        // changes, or when one list is empty and the sizes differ. A span of Mon to Thu moving to
        // Tue to Fri keeps 3 days, so the mode is kept.
        var allDatesChanged = false
        if (this.allDates.isNotEmpty() && newAllDates.isNotEmpty()) {
            val old = Days.daysBetween(this.allDates[0], this.allDates[this.allDates.size - 1])
            val new = Days.daysBetween(newAllDates[0], newAllDates[newAllDates.size - 1])
            allDatesChanged = old.days != new.days
        } else {
            allDatesChanged = this.allDates.size != newAllDates.size
        }

        this.allDates = newAllDates
        this.dates = dates

        // The picker is updated only when there are dates, so an empty result keeps its previous
        // dates.
        if (!newAllDates.isEmpty()) {
            schedulePicker.setDates(dates, newAllDates)
        }
        if (!dates.isEmpty()) {
            // The adapter receives the filtered dates plus the outer bounds of allDates, matching
            // getDateFromPagePosition. It is skipped when nothing passes the filter.
            adapter.setDates(dates, newAllDates[0], newAllDates[newAllDates.size - 1])
        }
        if (allDatesChanged) {
            setPickerMode()
        }
        refreshEmptyView(dates)
    }

    fun setMySchedule(isSelected: Boolean) {
        ScheduleUtil.setIsAttending(fragment.arguments, isSelected)
    }

    /**
     * Counts days inclusively from the first to the last date of allDates. A span of Mon to Fri
     * gives 4 plus 1, which is 5, so WEEK mode. An empty list counts 0, giving SINGLE_DAY; 2 to 4
     * days give SHORT, and 5 to 14 give WEEK. Longer spans keep MONTH if the picker is already in
     * MONTH, otherwise WEEK_HANDLE. The tab listener is attached only in SHORT mode.
     */
    fun setPickerMode() {
        val totalDays: Int
        totalDays = if (allDates.isEmpty()) {
            0
        } else {
            val days = Days.daysBetween(allDates[0], allDates[allDates.size - 1]).days
            days + 1
        }
        val mode: Mode
        if (totalDays <= SINGLE_DAY_PICKER_MAX) {
            mode = Mode.SINGLE_DAY
        } else if (totalDays <= SHORT_PICKER_MAX) {
            mode = Mode.SHORT
        } else if (totalDays <= WEEK_PICKER_MAX) {
            mode = Mode.WEEK
        } else {
            mode = if (schedulePicker.pickerModeState == Mode.MONTH) Mode.MONTH else Mode.WEEK_HANDLE
        }

        schedulePicker.setPickerMode(mode)

        if (mode == Mode.SHORT) {
            dayTabbedView.addOnTabSelectedListener(this)
        } else {
            dayTabbedView.removeOnTabSelectedListener(this)
        }
    }

    /**
     * Does nothing until allDates is loaded. The pager moves to the unclamped day offset from the
     * first date. The picker gets the clamped date, and the arguments, which must be non-null,
     * store the unclamped date under "date".
     */
    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        if (allDates.isEmpty()) return

        val daysBetween = Days.daysBetween(allDates[0], date)
        viewPager.currentItem = daysBetween.days

        setDate(date)

        val validDate = getValidDate(date)

        if (validDate != null) {
            this.schedulePicker.setSelectedDate(validDate, animate)
            val args = fragment.arguments
            args!!.putSerializable("date", date)
        }
    }

    fun shouldEnableNowButton(): Boolean {
        // The Now button needs at least one filtered date to jump to.
        return !dates.isEmpty()
    }

    companion object {
        /**
         * Companion fields are shared by all instances, so flags reflects the guide of the most
         * recently constructed presenter.
         */
        private var flags = 0
        /**
         * Inclusive day-count thresholds used by setPickerMode.
         */
        val SINGLE_DAY_PICKER_MAX = 1
        val SHORT_PICKER_MAX = 4
        val WEEK_PICKER_MAX = 14
    }
}
