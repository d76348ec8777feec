/*
 * Lays out a schedule date picker that switches between a single day, a row of day tabs, a week
 * row and a month grid, and lets the user drag or fling between a week row with a handle and the
 * full month. Dates come in through setDates and setSelectedDate and are passed to child views
 * found by id. A vertical drag goes through interceptDetector to isValidScroll and then setOffset.
 * setOffset picks the mode from the height, cross-fades the week and month views and resizes the
 * picker. On release or fling, snapPicker starts a spring whose frames call setOffset again.
 * EventBus events for day selection and page swipes are handled only while the view is attached.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.os.LocaleListCompat
import androidx.core.view.GestureDetectorCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.android.schedule.event.MonthPickerSwipedEvent
import com.sydato.android.schedule.event.WeekPickerSwipedEvent
import com.sydato.android.schedule.fragment.ScheduleContainerFragmentPresenter
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.day.ScheduleTabView
import com.sydato.android.schedule.picker.ui.day.SingleDayView
import com.sydato.android.schedule.picker.ui.month.MonthContainerView
import com.sydato.android.schedule.picker.ui.month.MonthPageView
import com.sydato.android.schedule.picker.ui.month.MonthViewPager
import com.sydato.android.schedule.picker.ui.week.WeekContainerView
import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.theme.ThemeManager
import com.sydato.util.DisplayUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

/**
 * The view listens to its own spring animations. Every child is looked up by id on each use, so
 * the layout must contain all of those ids before any method here runs.
 */
class SchedulePickerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), AppThemeThemeable, DynamicAnimation.OnAnimationUpdateListener,
        DynamicAnimation.OnAnimationEndListener {

    /**
     * The five heights below come from XML attributes in handleAttributeSet and stay 0 when an
     * attribute is absent.
     */
    private var singleDayHeight: Float = 0.toFloat()
    private var shortPickerHeight: Float = 0.toFloat()
    private var weekPickerHeight: Float = 0.toFloat()
    private var weekPickerDraggableHeight: Float = 0.toFloat()
    private var monthPickerDefaultHeight: Float = 0.toFloat()
    /**
     * Fling speed threshold for flingPicker, in the pixels per second that GestureDetector
     * reports.
     */
    private val minVelocity: Float
    /**
     * Last height applied by setOffset. It starts at 0, so the first drag or spring frame always
     * passes the no-change check.
     */
    private var offset: Float = 0.toFloat()
    /**
     * Assigning this directly changes only the state. setPickerMode also updates visibility,
     * swipability and height.
     */
    var pickerModeState: Mode = Mode.WEEK

    /**
     * The spring that is currently running. It is set in snapPicker, cancelled before a new one
     * starts and cleared in onAnimationEnd.
     */
    private var anim: DynamicAnimation<*>? = null
    private val interceptDetector: GestureDetectorCompat
    private val touchSlop: Int

    private var selectedDate: LocalDate? = null

    private val monthFormat: SimpleDateFormat
    /**
     * Set by setPickerMode. It is true only for WEEK_HANDLE, MONTH and MONTH_INTERACTING, and it
     * gates both touch handlers.
     */
    var swipable: Boolean = false

    /**
     * Requires layout params to be present. Because setPickerHeight stores an int, this reads back
     * the truncated height.
     */
    private val pickerHeight: Float
        get() = layoutParams.height.toFloat()

    /**
     * Removes one row for five-week months. For example, a default of 600 with an 80 px row gives
     * 520.
     */
    private val monthPickerHeight: Float
        get() = monthPickerDefaultHeight - (if (this.isFiveWeekMonth) this.dayHeightSpace else 0.toFloat())

    val isSingleDay: Boolean
        get() = pickerModeState === Mode.SINGLE_DAY

    /**
     * Derived from pickerModeState on every read: true for SHORT, WEEK and WEEK_HANDLE, false for
     * the rest.
     */
    var collapsed = true
        get() = pickerModeState === Mode.SHORT || pickerModeState === Mode.WEEK || pickerModeState === Mode.WEEK_HANDLE

    /**
     * MONTH_INTERACTING covers every height strictly between the week handle and the month grid,
     * while a drag or spring is in progress.
     */
    enum class Mode {
        SINGLE_DAY, SHORT, WEEK, WEEK_HANDLE, MONTH, MONTH_INTERACTING
    }

    /**
     * Zero-based row of the selected date within its month. setOffset multiplies it by
     * dayHeightSpace to align the week row with that row of the month grid.
     */
    private var pickerWeekOfMonth: Int = 0
    /**
     * True when the month spans five weeks or fewer, which shortens monthPickerHeight by one row.
     */
    private var isFiveWeekMonth: Boolean = false
    private val rangeCalculator: RangeCalculator

    /**
     * Height of one grid row, which is a day cell plus its bottom margin.
     */
    private var dayHeightSpace: Float = 0.toFloat()

    /**
     * Copy of the last list passed to setDates. It is read as a sorted range through first() and
     * last().
     */
    private val allDates = ArrayList<LocalDate>()

    /**
     * Used only to decide interception. A scroll is accepted and applied in the same call, and a
     * fling always starts a snap.
     */
    inner class DetermineInterceptListener : GestureDetector.SimpleOnGestureListener() {
        // distanceY is the previous position minus the current one, so a downward drag is negative
        // and makes the picker taller: height 300 with a 20 px drag down gives 320.
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return isValidScroll(distanceX, distanceY)
        }

        override fun onFling(event: MotionEvent?, moveEvent: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            flingPicker(velocityY)
            return true
        }
    }

    init {
        // The locale is fixed at construction, so labels keep this locale for the life of the
        // view.
        this.monthFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())

        val gestureDetector = DetermineInterceptListener()
        this.interceptDetector = GestureDetectorCompat(context, gestureDetector)

        // This calculator drives all week counting in getNumberOfWeeksInMonth and getWeekOfMonth.
        rangeCalculator = RangeCalculator(LocaleListCompat.getDefault()[0])

        this.minVelocity = 1000f
        val vc = ViewConfiguration.get(context)
        this.touchSlop = vc.scaledTouchSlop
        // This default row lasts until the first selected date or DaySelectedEvent arrives.
        this.pickerWeekOfMonth = 1

        this.dayHeightSpace = resources.getDimension(R.dimen.schedule_picker_day_height) +
                resources.getDimension(R.dimen.schedule_picker_day_bottom_margin)

        // The month fallback here is monthPickerHeight, which is still 0 at this point because
        // monthPickerDefaultHeight is 0 and isFiveWeekMonth is false.
        this.handleAttributeSet(attrs)
    }

    private fun handleAttributeSet(attrs: AttributeSet) {
        // The typed array is recycled once all reads are done.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SchedulePickerView)

        singleDayHeight = typedArray.getDimension(R.styleable.SchedulePickerView_singleDayHeight, singleDayHeight)
        shortPickerHeight = typedArray.getDimension(R.styleable.SchedulePickerView_shortHeight, shortPickerHeight)
        weekPickerHeight = typedArray.getDimension(R.styleable.SchedulePickerView_weekHeight, weekPickerHeight)
        weekPickerDraggableHeight = typedArray.getDimension(R.styleable.SchedulePickerView_weekDraggableHeight, weekPickerDraggableHeight)
        monthPickerDefaultHeight = typedArray.getDimension(R.styleable.SchedulePickerView_monthHeight, monthPickerHeight)

        typedArray.recycle()
    }

    /**
     * setPickerMode assigns pickerModeState before it calls this, so the state check passes for a
     * WEEK_HANDLE or MONTH request and only the orientation rule can refuse it.
     */
    private fun monthPickerAllowed(): Boolean {
        val isLandscape = DisplayUtil.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE
        val landscapeAllowed = resources.getBoolean(R.bool.schedule_allow_landscape_month_picker)
        return (pickerModeState === Mode.WEEK_HANDLE || pickerModeState === Mode.MONTH) && (!isLandscape || landscapeAllowed)
    }

    /**
     * setShortPickerDates runs before the field is replaced, so it compares the new dates against
     * the previous range. The parameter shadows the field, which is why the field is written
     * through this.
     */
    fun setDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        // The single-day view shows only the first date and is left unchanged when the list is
        // empty.
        allDates.firstOrNull()?.let { findViewById<SingleDayView>(R.id.singleDayView).setDate(it) }
        findViewById<WeekContainerView>(R.id.weekView).setDates(enabledDates, allDates)
        findViewById<MonthContainerView>(R.id.monthView).setDates(enabledDates, allDates)
        setShortPickerDates(allDates)

        this.allDates.clear()
        this.allDates.addAll(allDates)
    }

    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        selectedDate = date
        findViewById<WeekContainerView>(R.id.weekView).setSelectedDate(date, animate)
        findViewById<MonthContainerView>(R.id.monthView).setSelectedDate(date, animate)
        setShortPickerSelectedDate(date)
        // Row and month size are updated before the MONTH re-snap below, so the spring targets the
        // new month's height.
        pickerWeekOfMonth = getWeekOfMonth(date)
        isFiveWeekMonth = getNumberOfWeeksInMonth(date) <= 5

        if (pickerModeState === Mode.MONTH) {
            this.animatePickerMode(Mode.MONTH)
        }

        setMonthLabel(date)
    }

    /**
     * Clamps a date into the range of allDates. For example, with dates from the 3rd to the 20th,
     * the 1st becomes the 3rd. Null stays null, and an empty allDates leaves the date unchanged.
     */
    private fun getValidDate(date: LocalDate?): LocalDate? {
        var newDate = date

        if (newDate == null) {
            newDate = null
        } else if (!this.allDates.isEmpty()) {

            if (this.allDates.first().compareTo(newDate) > 0) {
                newDate = this.allDates.first()
            } else if (this.allDates.last().compareTo(newDate) < 0) {
                newDate = this.allDates.last()
            }
        }

        return newDate
    }

    /**
     * Returns the index of the first tab dated after the date, or the end of the list, which keeps
     * tabs in date order. Every tab must hold a ScheduleTabView with a date, or the cast or !!
     * throws.
     */
    private fun findTabInsertLocation(date: LocalDate): Int {
        for (i in 0 until findViewById<TabLayout>(R.id.dayTabbedView).tabCount) {
            val tab = findViewById<TabLayout>(R.id.dayTabbedView).getTabAt(i)!!

            val view = tab.customView as ScheduleTabView
            val viewDate = view.date!!

            if (viewDate.compareTo(date) > 0) {
                return i
            }
        }

        return findViewById<TabLayout>(R.id.dayTabbedView).tabCount
    }

    /**
     * Walks day by day from the first to the last date, stopping after SHORT_PICKER_MAX days. It
     * creates tabs only for days outside the previous allDates range and reuses the rest.
     */
    private fun setShortPickerDates(dates: List<LocalDate>) {
        if (dates.isEmpty()) {
            findViewById<TabLayout>(R.id.dayTabbedView).removeAllTabs()
            return
        }

        var tabCount = 0
        var tabDate = dates.first()

        while (tabDate.compareTo(dates.last()) <= 0 && tabCount < ScheduleContainerFragmentPresenter.SHORT_PICKER_MAX) {

            // For example, if the old range is the 5th to the 10th and the new one the 3rd to the
            // 12th, tabs are added for the 3rd, 4th, 11th and 12th only.
            if (this.allDates.isEmpty() || tabDate.compareTo(this.allDates.first()) < 0 || tabDate.compareTo(this.allDates.last()) > 0) {
                val newTab = findViewById<TabLayout>(R.id.dayTabbedView).newTab()
                val tabView = ScheduleTabView(context)
                val tabLocation = findTabInsertLocation(tabDate)

                tabView.applyTheme(ThemeManager.THEME)
                tabView.setTabDate(tabDate)
                // New tabs start disabled and unselected, and selection is applied later by
                // setShortPickerSelectedDate.
                tabView.isEnabled = false
                tabView.setTabSelected(false)

                newTab.customView = tabView
                findViewById<TabLayout>(R.id.dayTabbedView).addTab(newTab, tabLocation)
                // The width is set after addTab, because a view gets layout params only once a
                // parent has added it.
                tabView.layoutParams.width = resources.getDimensionPixelSize(R.dimen.schedule_picker_short_tab_width)
            }

            tabCount++
            tabDate = tabDate.plusDays(1)
        }

        // Drop tabs whose dates fall outside the new range
        var i = 0
        // The index advances only when nothing is removed, because removal shifts the next tab
        // into the same index.
        while (i < findViewById<TabLayout>(R.id.dayTabbedView).tabCount) {
            val tab = findViewById<TabLayout>(R.id.dayTabbedView).getTabAt(i)!!

            val view = tab.customView as ScheduleTabView
            tabDate = view.date!!

            if (tabDate.compareTo(dates.first()) < 0 || tabDate.compareTo(dates.last()) > 0) {
                findViewById<TabLayout>(R.id.dayTabbedView).removeTabAt(i)
                continue
            }

            i++
        }
    }

    /**
     * Acts only in SHORT mode and selects the first tab whose date matches. If no tab matches,
     * nothing changes.
     */
    private fun setShortPickerSelectedDate(date: LocalDate) {

        if (pickerModeState !== Mode.SHORT) {
            return
        }

        for (i in 0 until findViewById<TabLayout>(R.id.dayTabbedView).tabCount) {
            val tab = findViewById<TabLayout>(R.id.dayTabbedView).getTabAt(i)!!
            val view = tab.customView as ScheduleTabView

            if (date == view.date) {
                view.setTabSelected(true)
                tab.select()
                return
            }
        }
    }

    /**
     * Hides every part first and then shows only what the mode needs. WEEK_HANDLE and MONTH fall
     * back to WEEK when the month picker is not allowed, and that recursive call recomputes
     * swipable.
     */
    fun setPickerMode(mode: Mode) {
        this.pickerModeState = mode

        findViewById<View>(R.id.singleDayView).visibility = View.GONE
        findViewById<WeekContainerView>(R.id.weekView).visibility = View.GONE
        findViewById<MonthContainerView>(R.id.monthView).visibility = View.GONE
        findViewById<TabLayout>(R.id.dayTabbedView).visibility = View.GONE
        findViewById<DragHandleView>(R.id.dragHandle).visibility = View.GONE
        findViewById<View>(R.id.pickerHeaderView).visibility = View.GONE
        this.swipable = mode === Mode.WEEK_HANDLE || mode === Mode.MONTH || mode === Mode.MONTH_INTERACTING

        when (mode) {
            Mode.SINGLE_DAY -> {
                anim?.cancel()
                findViewById<View>(R.id.singleDayView).visibility = View.VISIBLE
                this.setPickerHeight(singleDayHeight)
            }
            Mode.SHORT -> {
                anim?.cancel()
                findViewById<TabLayout>(R.id.dayTabbedView).visibility = View.VISIBLE
                findViewById<View>(R.id.pickerHeaderView).visibility = View.VISIBLE
                // Short mode keeps the header but hides its week sub-header.
                findViewById<View>(R.id.pickerHeaderView).findViewById<View>(R.id.weekHeaderView).visibility = View.GONE
                this.setPickerHeight(shortPickerHeight)
            }
            Mode.WEEK -> {
                anim?.cancel()
                // Clears any translation or fade left by a drag that ended before reaching a full
                // state.
                findViewById<WeekContainerView>(R.id.weekView).translationY = 0f
                findViewById<WeekContainerView>(R.id.weekView).alpha = 1f
                findViewById<WeekContainerView>(R.id.weekView).visibility = View.VISIBLE
                findViewById<View>(R.id.pickerHeaderView).visibility = View.VISIBLE
                this.setPickerHeight(weekPickerHeight)
            }
            // WEEK_HANDLE and MONTH do not cancel the spring, because setOffset switches to them
            // from inside the spring's own update callback.
            Mode.WEEK_HANDLE -> {
                if (!this.monthPickerAllowed()) {
                    this.setPickerMode(Mode.WEEK)
                    return
                }
                findViewById<WeekContainerView>(R.id.weekView).translationY = 0f
                findViewById<WeekContainerView>(R.id.weekView).alpha = 1f
                findViewById<WeekContainerView>(R.id.weekView).visibility = View.VISIBLE
                findViewById<DragHandleView>(R.id.dragHandle).visibility = View.VISIBLE
                findViewById<View>(R.id.pickerHeaderView).visibility = View.VISIBLE
                this.setPickerHeight(weekPickerDraggableHeight)
            }
            Mode.MONTH -> {
                if (!this.monthPickerAllowed()) {
                    this.setPickerMode(Mode.WEEK)
                    return
                }
                findViewById<MonthContainerView>(R.id.monthView).translationY = 0f
                findViewById<MonthContainerView>(R.id.monthView).visibility = View.VISIBLE
                findViewById<DragHandleView>(R.id.dragHandle).visibility = View.VISIBLE
                findViewById<View>(R.id.pickerHeaderView).visibility = View.VISIBLE
                this.setPickerHeight(monthPickerHeight)
            }
            // No height is set here, because setOffset sets the height itself on each frame.
            Mode.MONTH_INTERACTING -> {
                findViewById<MonthContainerView>(R.id.monthView).visibility = View.VISIBLE
                findViewById<WeekContainerView>(R.id.weekView).visibility = View.VISIBLE
                findViewById<DragHandleView>(R.id.dragHandle).visibility = View.VISIBLE
                findViewById<View>(R.id.pickerHeaderView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Events arrive only between attach and detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Uses the midpoint between the handle and month heights. For example, with heights 200 and
     * 600 the midpoint is 400. From 500, an upward fling of -1200 collapses to 200, while -500
     * stays at 600. From 300, a downward fling of 1200 expands to 600, and anything slower
     * collapses.
     */
    fun flingPicker(velocityY: Float) {
        val height = pickerHeight
        val weekMonthMidpoint = weekPickerDraggableHeight + (monthPickerHeight - weekPickerDraggableHeight) / 2f

        var newHeight: Float
        if (height > weekMonthMidpoint) {
            newHeight = if (velocityY <= -minVelocity) weekPickerDraggableHeight else monthPickerHeight
        } else {
            newHeight = if (velocityY <= minVelocity) weekPickerDraggableHeight else monthPickerHeight
        }

        this.snapPicker(newHeight, velocityY)
    }

    /**
     * Checks horizontal movement per event. A move wider than the touch slop is refused so that
     * children keep horizontal swipes. Otherwise the vertical step is applied at once, within the
     * handle and month bounds.
     */
    private fun isValidScroll(distanceX: Float, distanceY: Float): Boolean {
        if (Math.abs(distanceX) > this.touchSlop) {
            return false
        }

        setOffset(clamp(pickerHeight - distanceY, weekPickerDraggableHeight, monthPickerHeight))
        return true
    }

    /**
     * If min is greater than max, max wins.
     */
    fun clamp(value: Float, min: Float, max: Float): Float {
        return Math.min(max, Math.max(value, min))
    }

    /**
     * Steals the gesture only once the detector reports an accepted scroll or a fling.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.swipable && interceptDetector.onTouchEvent(event)) {
            true
        } else super.onInterceptTouchEvent(event)

    }

    /**
     * Always consumes the event, even when not swipable. On release it snaps to the nearest end
     * first, and a fling the detector recognises on that same event then replaces the snap,
     * because snapPicker cancels the running spring.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (this.swipable) {

            if (event != null && (event.action == MotionEvent.ACTION_UP
                    || event.action == MotionEvent.ACTION_CANCEL)) {
                snapPicker(getNearestState(pickerHeight))
            }
            interceptDetector.onTouchEvent(event)
        }

        return true
    }

    /**
     * Follows the sign convention of onScroll, so a positive distance shrinks the picker.
     */
    fun scroll(distance: Float): Boolean {
        return isValidScroll(0f, distance)
    }

    /**
     * A height exactly at the midpoint goes to the week handle.
     */
    private fun getNearestState(height: Float): Float {
        val weekMonthMidpoint = weekPickerDraggableHeight + (monthPickerHeight - weekPickerDraggableHeight) / 2f
        return if (height > weekMonthMidpoint) monthPickerHeight else weekPickerDraggableHeight
    }

    fun snapPicker() {
        this.snapPicker(getNearestState(pickerHeight))
    }

    private fun snapPicker(finalHeight: Float) {
        this.snapPicker(finalHeight, 0f)
    }

    /**
     * Starts from the current height clamped into range, so a picker left at another mode's height
     * still springs from a valid value. The min and max values bound every frame passed to
     * setOffset.
     */
    private fun snapPicker(finalHeight: Float, startVelocity: Float) {
        anim?.cancel()

        val valueHolder = FloatValueHolder(this.clamp(pickerHeight, weekPickerDraggableHeight, monthPickerHeight))
        anim = SpringAnimation(valueHolder)

        val sAnim = anim as SpringAnimation
        val spring = SpringForce()

        spring.setFinalPosition(finalHeight)
        spring.setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY)

        sAnim.setMinValue(weekPickerDraggableHeight)
        sAnim.setMaxValue(monthPickerHeight)

        sAnim.setSpring(spring)
        sAnim.setStartVelocity(startVelocity)

        sAnim.addUpdateListener(this)
        sAnim.addEndListener(this)
        sAnim.start()
    }

    /**
     * Truncates to whole pixels.
     */
    private fun setPickerHeight(height: Float) {
        layoutParams.height = height.toInt()
    }

    /**
     * Does the same row, month-size and MONTH re-snap work as setSelectedDate, but leaves the
     * child views and the month label alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DaySelectedEvent) {
        pickerWeekOfMonth = getWeekOfMonth(event.day)
        isFiveWeekMonth = getNumberOfWeeksInMonth(event.day) <= 5

        if (pickerModeState === Mode.MONTH) {
            this.animatePickerMode(Mode.MONTH)
        }

        setShortPickerSelectedDate(event.day)
    }

    /**
     * Skips repeated values so that identical spring frames do not reapply the mode and the
     * translations.
     */
    private fun setOffset(newOffset: Float) {
        if (newOffset == offset) {
            return
        }

        offset = clamp(newOffset, weekPickerDraggableHeight, monthPickerHeight)

        // The mode is chosen by exact equality with the ends, so only fully settled heights leave
        // MONTH_INTERACTING.
        if (offset == weekPickerDraggableHeight) {
            this.setPickerMode(Mode.WEEK_HANDLE)
        } else if (offset == monthPickerHeight) {
            this.setPickerMode(Mode.MONTH)
        } else {
            this.setPickerMode(Mode.MONTH_INTERACTING)
        }

        val pickerWeek = pickerWeekOfMonth
        val height = dayHeightSpace
        // 0 when fully expanded to the month picker, 1 when collapsed to the week handle
        val fraction = (monthPickerHeight - newOffset) / (monthPickerHeight - weekPickerDraggableHeight)

        // For example, with row 2, an 80 px row and fraction 0.5, the month grid moves up 80, the
        // week row moves down 80 and it is half transparent. At fraction 1 the grid is shifted up
        // 160 so that the selected row sits where the week row is.
        findViewById<MonthContainerView>(R.id.monthView).translationY = -(pickerWeek * height) * fraction
        findViewById<WeekContainerView>(R.id.weekView).translationY = (1 - fraction) * (pickerWeek * height)
        findViewById<WeekContainerView>(R.id.weekView).alpha = fraction

        setPickerHeight(newOffset)

        val pager = findViewById<MonthViewPager>(R.id.monthPagerView)
        // Pages are found by a tag equal to the pager's current index as a string. When no page
        // carries that tag, opacity and month size are left unchanged.
        val page: MonthPageView? = pager.findViewWithTag(pager.currentItem.toString())

        if (page != null) {
            page.setOpacity(1f - fraction, pickerWeekOfMonth)
            // Taking the size from the visible page changes monthPickerHeight for the following
            // frames and snaps.
            isFiveWeekMonth = page.isFiveWeekMonth
        }

        // Gradients show only strictly between the two ends.
        setGradientsVisible(newOffset > weekPickerDraggableHeight && newOffset < monthPickerHeight)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MonthPickerSwipedEvent) {
        this.onPickerPageSwiped(event.newRange, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeekPickerSwipedEvent) {
        this.onPickerPageSwiped(event.newRange, false)
    }

    /**
     * Each spring frame becomes a layout step through setOffset.
     */
    override fun onAnimationUpdate(animation: DynamicAnimation<*>, value: Float, velocity: Float) {
        setOffset(value)
    }

    override fun onAnimationEnd(animation: DynamicAnimation<*>, canceled: Boolean,
                                value: Float, velocity: Float) {
        this.anim = null
    }

    /**
     * Moves from the 1st to day 7 of its Monday-based ISO week, which is Sunday. Unless the 1st is
     * itself that Sunday, it steps back a week, giving the Sunday on or before the 1st. For
     * example, if the 1st is a Wednesday, setCopy lands on the 5th and one week earlier is the
     * Sunday before the 1st.
     */
    private fun getFirstDateOfMonthPicker(date: LocalDate): LocalDate {
        var firstDate = date.dayOfMonth()
                .withMinimumValue()
                .dayOfWeek()
                .setCopy(7)

        if (firstDate.dayOfMonth != 1) {
            firstDate = firstDate.minusWeeks(1)
        }

        return firstDate
    }

    /**
     * The selected date must already be set on the pager, or the !! throws. The resulting date is
     * clamped to allDates and posted as a DaySelectedEvent, which this view also receives while it
     * is registered.
     */
    private fun onPickerPageSwiped(range: LocalDateRange, byMonth: Boolean) {
        this.isFiveWeekMonth = getNumberOfWeeksInMonth(range.end) <= 5

        if (pickerModeState === Mode.MONTH) {
            this.animatePickerMode(Mode.MONTH)
        }

        val pager = findViewById<MonthContainerView>(R.id.monthView).findViewById<MonthViewPager>(R.id.monthPagerView)
        val currentDate = pager.selectedDate!!

        val nextDate = getNextSelectedDate(currentDate, range, byMonth)
        // The !! holds because getValidDate returns null only for null input, and nextDate is
        // never null.
        val date = getValidDate(nextDate)!!

        DaySelectedEvent(date).post()
    }

    /**
     * Moves forward when the current date is before the new range and backward otherwise. A month
     * swipe lands on the 1st of the adjacent month, or on today if that month is the current one.
     * A week swipe shifts by seven days.
     */
    private fun getNextSelectedDate(date: LocalDate, range: LocalDateRange, byMonth: Boolean): LocalDate {
        val diff = if (date.compareTo(range.start) < 0) 1 else -1
        var newDate: LocalDate

        if (byMonth) {

            newDate = date.plusMonths(diff).dayOfMonth().withMinimumValue()
            val firstDate = getFirstDateOfMonthPicker(newDate)
            val today = LocalDate.now()

            if (newDate == today.dayOfMonth().withMinimumValue()) {
                newDate = today
            }

            if (newDate.compareTo(firstDate) <= 0) {
                newDate = firstDate
            }
        } else {
            newDate = date.plusWeeks(diff)
        }

        return newDate

    }

    /**
     * Springs only when both the requested mode and the current mode are WEEK_HANDLE or MONTH. Any
     * other request switches immediately through setPickerMode.
     */
    private fun animatePickerMode(mode: Mode) {
        if (mode === Mode.WEEK_HANDLE || mode === Mode.MONTH) {
            if (pickerModeState === Mode.WEEK_HANDLE || pickerModeState === Mode.MONTH) {
                val newHeight = when (mode) {
                    Mode.WEEK_HANDLE -> weekPickerDraggableHeight
                    Mode.MONTH -> monthPickerHeight
                    Mode.MONTH_INTERACTING -> monthPickerHeight
                    Mode.SHORT -> shortPickerHeight
                    Mode.WEEK -> weekPickerHeight
                    Mode.SINGLE_DAY -> singleDayHeight
                }

                this.snapPicker(newHeight)
                return
            }
        }

        this.setPickerMode(mode)
    }

    private fun setGradientsVisible(visible: Boolean) {

        findViewById<PickerGradientView>(R.id.pickerBottomGradient).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<PickerHeaderView>(R.id.pickerHeaderView).showGradient(visible)
    }

    /**
     * The header is told whether to show the label, which it does outside single-day mode.
     */
    private fun setMonthLabel(date: LocalDate) {
        val monthLabel = monthFormat.format(date.toDate())
        findViewById<PickerHeaderView>(R.id.pickerHeaderView)
                .setMonthLabel(!this.isSingleDay, monthLabel)
    }

    private fun getNumberOfWeeksInMonth(date: LocalDate): Int {
        val startOfMonth = date.dayOfMonth().withMinimumValue()
        val endOfMonth = date.dayOfMonth().withMaximumValue()
        return rangeCalculator.weeksSpanned(startOfMonth, endOfMonth)
    }

    /**
     * Zero-based, so a date in the month's first week gives 0.
     */
    private fun getWeekOfMonth(date: LocalDate): Int {
        val startOfMonth = date.dayOfMonth().withMinimumValue()
        return rangeCalculator.weeksSpanned(startOfMonth, date) - 1
    }

    /**
     * The theme value is read as a number and applied as the background colour.
     */
    override fun applyTheme(theme: AppTheme) {
        setBackgroundColor((theme[ThemeColor.PICKER_BGD] as Number).toInt())
    }
}
