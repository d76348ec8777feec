/*
 * Draws one day cell of a date picker: the day-of-month number, a circle behind it and an optional
 * small "has events" badge. Each visual `Mode` maps to a target circle scale, color and alpha,
 * text color and size, and badge color and bottom margin. `setDate` and `setSelectedState` pick a
 * mode and either write those targets at once or tween them in one `AnimatorSet`. The tweened
 * values are delegated properties tied to the child views `dateNumberView`, `selectedCircle` and
 * `hasEventsBadge`, so each write lands in a view. Touches show `PRESSED` on down, restore the
 * earlier mode on cancel or slop, and post a `DaySelectedEvent` on up.
 */
package com.sydato.android.schedule.picker.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Px

import com.sydato.android.R
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.ui.BackedViewProperty
import com.sydato.ui.ui.ViewProperty
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DimensionUtil

import kotlin.math.abs

import org.joda.time.LocalDate

/**
 * Needs child views with ids `dateNumberView`, `selectedCircle` and `hasEventsBadge` inside it,
 * because the property delegates and `setDate` look them up by id.
 */
class DayView(
        context: Context,
        attrs: AttributeSet) : FrameLayout(context, attrs), AppThemeThemeable {

    /**
     * `NOT_SELECTED_OUT_OF_RANGE` falls to the `else` branch for scale and alpha, so its circle is
     * hidden with scale 0 and alpha 0. `DISABLED` keeps a 0.44 circle but has text size 0 and text
     * color 0, which is fully transparent ARGB.
     */
    enum class Mode {
        DISABLED,
        SELECTED,
        NOT_SELECTED,
        NOT_SELECTED_CURRENT_DATE,
        NOT_SELECTED_OUT_OF_RANGE,
        PRESSED
    }

    /**
     * Assigned only in `setDate`. `ACTION_UP` reads it, so a date must be set before a completed
     * tap can post an event.
     */
    lateinit var localDate: LocalDate
        private set

    /**
     * True whenever the last mode given to `setSelectedState` was not `DISABLED`. `onTouchEvent`
     * ignores every event while it is false.
     */
    var isEnabledDate = false
        private set

    /**
     * Kept so that touch handling can re-apply a mode without losing the badge, and so `setDate`
     * can build its content description.
     */
    var dateHasEvents = false
        private set

    /**
     * Used as the duration of every animator set this view starts.
     */
    val animationDuration: Long = 150L
    /**
     * True until the first `setDate`, which then treats the date as changed and applies it without
     * animation. This also avoids comparing against the uninitialized `localDate`.
     */
    var firstDate = true

    /**
     * Distance in pixels a finger may move after `ACTION_DOWN` before the press is dropped.
     */
    private val touchSlop: Int
    /**
     * Position of the last `ACTION_DOWN`, or -1 before any press.
     */
    private var touchX = -1f
    private var touchY = -1f

    /**
     * True from `ACTION_DOWN` until up, cancel or a move past slop. Only a press still live at
     * `ACTION_UP` posts the selection.
     */
    private var dayPressed = false

    /**
     * The mode last passed to `setSelectedState`, so it becomes `PRESSED` during a press.
     */
    private var mode = Mode.NOT_SELECTED

    /**
     * Mode saved on `ACTION_DOWN` and re-applied when the press is cancelled or slides away.
     */
    private var lastMode = mode

    // "Has event" badge offsets and computations

    private val hasEventFactorSelected = 0.6f
    /**
     * Amounts passed to `ColorUtil.lightenOrDarkenColorByAmount`: 0.6 for the badge over the
     * selected circle, 0.2 for the other badge colors.
     */
    private val hasEventFactorNotSelected = 0.2f


    /**
     * Badge bottom margins in pixels: 5dp normally, 4dp for `SELECTED` and `PRESSED`, where the
     * text grows from 16 to 18.
     */
    private val hasEventsOffsetNormal = DimensionUtil.dpToPx(context, 5.0f)
    private val hasEventsOffsetSelected = DimensionUtil.dpToPx(context, 4.0f)

    // Font size
    private val textSizeNormal = 16f
    private val textSizeSelected = 18f

    // @ColorInt
    private var pickerTextMain : Int
    private var pickerTextSelected : Int
    private var pickerBgdSelected : Int
    private var pickerBgdDisabled : Int
    private var pickerBgdToday : Int
    private var pickerBgd : Int
    /**
     * Stays 0 until `applyTheme` sets it to `pickerTextMain` at 30% alpha, so out-of-range text is
     * drawn with color 0 before a theme is applied.
     */
    private var pickerTextDisabled : Int = 0

    /**
     * Derived from the base colors both here in `init` and again in `applyTheme`.
     */
    private var hasEventsSelectedColor : Int
    private var hasEventsNotSelectedColor : Int
    private var hasEventsOutOfRangeColor : Int

    /**
     * Runs before the delegates declared further down, so `pickerTextMain` already holds its
     * resource color when `textColorDelegate` uses it as a default. Today and disabled backgrounds
     * are `picker_bgd` adjusted by 0.1 and 0.05.
     */
    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        pickerTextMain = AppThemeUtil.getColor(context, R.color.picker_text_main)
        pickerTextSelected = AppThemeUtil.getColor(context, R.color.picker_text_selected)
        pickerBgdSelected = AppThemeUtil.getColor(context, R.color.picker_bgd_selected)
        pickerBgd = AppThemeUtil.getColor(context, R.color.picker_bgd)
        pickerBgdToday = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.picker_bgd), 0.1f, true)
        pickerBgdDisabled = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.picker_bgd), 0.05f, true)

        hasEventsSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgdSelected, hasEventFactorSelected, true)
        hasEventsNotSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerTextMain, hasEventFactorNotSelected, true)
        hasEventsOutOfRangeColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgd, hasEventFactorNotSelected, true)
    }

    /**
     * Full size for `SELECTED`, `NOT_SELECTED_CURRENT_DATE` and `PRESSED`, 0.44 for `DISABLED`,
     * and 0 (hidden) otherwise.
     */
    private fun getScaleForMode(mode: Mode): Float {
        return when (mode)  {
            Mode.SELECTED -> 1.0f

            Mode.NOT_SELECTED -> 0.0f

            Mode.DISABLED -> 0.44f

            Mode.NOT_SELECTED_CURRENT_DATE -> 1.0f

            Mode.PRESSED -> 1.0f

            else -> 0.0f
        }
    }

    @ColorInt
    private fun getCircleColorForMode(mode: Mode): Int {
        return when (mode)  {
            Mode.SELECTED -> pickerBgdSelected

            Mode.NOT_SELECTED -> pickerBgd

            Mode.NOT_SELECTED_CURRENT_DATE -> pickerBgdToday

            Mode.DISABLED -> pickerBgdDisabled

            Mode.NOT_SELECTED_OUT_OF_RANGE -> pickerBgd

            Mode.PRESSED -> pickerBgdSelected

            else -> pickerBgd
        }

    }

    @ColorInt
    private fun getTextColorForMode(mode: Mode): Int {
        return when (mode)  {
            Mode.SELECTED -> pickerTextSelected

            Mode.NOT_SELECTED_OUT_OF_RANGE -> pickerTextDisabled

            Mode.DISABLED -> 0

            else -> pickerTextMain
        }
    }

    private fun getTextSizeForMode(mode: Mode): Float {
        return when (mode)  {
            Mode.SELECTED -> textSizeSelected
            Mode.PRESSED -> textSizeSelected
            Mode.DISABLED -> 0.0f
            else -> textSizeNormal
        }
    }

    /**
     * `PRESSED` uses 0.3 so the selected-circle color shows faintly under the finger. Plain and
     * out-of-range days get 0.
     */
    private fun getCircleAlphaForMode(mode: Mode): Float {
        return when (mode)  {
            Mode.SELECTED -> 1.0f
            Mode.DISABLED -> 1.0f
            Mode.NOT_SELECTED_CURRENT_DATE -> 1.0f
            Mode.PRESSED -> 0.3f
            else -> 0.0f
        }
    }

    @ColorInt
    private fun getHasEventsColorForMode(mode: Mode): Int {
        return when (mode) {
            Mode.SELECTED -> hasEventsSelectedColor
            Mode.DISABLED -> 0
            Mode.NOT_SELECTED_OUT_OF_RANGE -> hasEventsOutOfRangeColor
            Mode.NOT_SELECTED_CURRENT_DATE -> hasEventsNotSelectedColor
            else -> hasEventsNotSelectedColor
        }
    }

    @Px
    private fun getHasEventsOffsetForMode(mode: Mode): Int {
        return when (mode) {
            Mode.SELECTED -> hasEventsOffsetSelected
            Mode.PRESSED -> hasEventsOffsetSelected
            else -> hasEventsOffsetNormal
        }
    }

    /**
     * Worked cases: the first call counts as changed and applies instantly. A later call with the
     * same date and a new mode animates. A call with a different date applies instantly, so
     * recycled cells do not tween between days. The content description reads `dateHasEvents`
     * after `setSelectedState` has updated it.
     */
    fun setDate(date: LocalDate, mode: Mode, hasEvents: Boolean) {
        val dateChanged = if (!firstDate) date != this.localDate else true
        firstDate = false
        this.localDate = date
        val dateNumberView = findViewById<TextView>(R.id.dateNumberView)
        dateNumberView.text = date.dayOfMonth.toString()
        setSelectedState(mode, hasEvents, !dateChanged)

        if (mode == Mode.DISABLED) {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            val hasEventText = if (dateHasEvents) R.string.HAS_SESSIONS else R.string.HAS_NO_SESSIONS
            contentDescription = localDate.toString() + " " + context.getString(hasEventText)
        }
    }

    /**
     * Writes straight to the `TextView` without going through the `textSize` delegate, so a later
     * mode change can replace this size.
     */
    fun setDateTextSize(size: Float) {
        findViewById<TextView>(R.id.dateNumberView).textSize = size;
    }

    /**
     * Badge visibility switches at once, with no animation. `mode` is stored only after the new
     * state has been applied or started.
     */
    fun setSelectedState(mode: Mode, dateHasEvents: Boolean, animate: Boolean) {
        this.dateHasEvents = dateHasEvents

        if (dateHasEvents) {
            findViewById<ImageView>(R.id.hasEventsBadge).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.hasEventsBadge).visibility = View.GONE
        }

        isEnabledDate = (mode != Mode.DISABLED)

        if (animate) {
            setModeWithAnimation(mode)
        } else {
            setModeNoAnimation(mode)
        }

        this.mode = mode
    }

    /**
     * The set currently running, if any. Both listener callbacks clear it once it stops.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Cancels any running set first so two sets never write the same properties. Only properties
     * whose current value differs from the target get an animator. For example, `NOT_SELECTED` to
     * `PRESSED` tweens scale 0 to 1, circle color, alpha 0 to 0.3, text size 16 to 18 and badge
     * margin 5dp to 4dp. If nothing differs, no set is started.
     */
    private fun setModeWithAnimation(mode: Mode) {
        animatorSet?.cancel()

        val animators = ArrayList<Animator>()
        animators.addAll(makeTextAnimators(mode))
        animators.addAll(makeBadgeAnimators(mode))
        animators.addAll(makeHasEventsBadgeAnimators(mode))
        if (!animators.isEmpty()) {

            animatorSet = AnimatorSet()
            animatorSet?.playTogether(animators)
            animatorSet?.duration = animationDuration
            animatorSet?.interpolator = AccelerateInterpolator()

            animatorSet?.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationCancel(animation: Animator) {
                    animatorSet = null
                }

                override fun onAnimationEnd(animation: Animator) {
                    animatorSet = null
                }

            })

            animatorSet?.start()
        }
    }

    private fun makeHasEventsBadgeAnimators(mode: Mode): ArrayList<Animator> {
        val hasEventsTo = getHasEventsColorForMode(mode)
        val hasEventsOffsetSizeTo = getHasEventsOffsetForMode(mode)

        val animators = ArrayList<Animator>()
        if (hasEventsBadgeColor != hasEventsTo) {
            // This resolves to the static `ValueAnimator` factory, which tweens a bare ARGB int
            // with no target. The listener pushes each frame through the delegate.
            val hasEventsBadgeColorAnimator = ObjectAnimator.ofArgb(hasEventsBadgeColor, hasEventsTo)
            hasEventsBadgeColorAnimator.addUpdateListener { valueAnimator: ValueAnimator -> hasEventsBadgeColor = valueAnimator.animatedValue as Int }
            animators.add(hasEventsBadgeColorAnimator)
        }

        if (hasEventsBadgeOffset != hasEventsOffsetSizeTo) {
            val hasEventsBadgeOffsetAnimator = ValueAnimator.ofInt(hasEventsBadgeOffset, hasEventsOffsetSizeTo)
            hasEventsBadgeOffsetAnimator.addUpdateListener { valueAnimator: ValueAnimator -> hasEventsBadgeOffset = valueAnimator.animatedValue as Int }
            animators.add(hasEventsBadgeOffsetAnimator)
        }

        return animators
    }

    private fun makeBadgeAnimators(mode: Mode): ArrayList<Animator> {
        val circleScaleTo = getScaleForMode(mode)
        val circleColorTo = getCircleColorForMode(mode)
        val circleAlphaTo = getCircleAlphaForMode(mode)

        val animators = ArrayList<Animator>()
        if (badgeScale != circleScaleTo) {
            // Targetless float tween, like the others here. Each update is written back through
            // `badgeScale`, so the next comparison reads the in-between value.
            val circleScaleAnimator = ObjectAnimator.ofFloat(badgeScale, circleScaleTo)
            circleScaleAnimator.addUpdateListener { valueAnimator: ValueAnimator -> badgeScale = valueAnimator.animatedValue as Float }
            animators.add(circleScaleAnimator)
        }

        if (badgeColor != circleColorTo) {
            val circleColorAnimator = ObjectAnimator.ofArgb(badgeColor, circleColorTo)
            circleColorAnimator.addUpdateListener { valueAnimator: ValueAnimator -> badgeColor  = valueAnimator.animatedValue as Int }
            animators.add(circleColorAnimator)
        }

        if (badgeAlpha != circleAlphaTo) {
            val circleAlphaAnimator = ObjectAnimator.ofFloat(badgeAlpha, circleAlphaTo)
            circleAlphaAnimator.addUpdateListener { valueAnimator: ValueAnimator -> badgeAlpha = valueAnimator.animatedValue as Float }
            animators.add(circleAlphaAnimator)
        }

        return animators
    }

    private fun makeTextAnimators(mode: Mode): ArrayList<Animator> {
        val textColorTo = getTextColorForMode(mode)
        val textSizeTo = getTextSizeForMode(mode)

        val animators = ArrayList<Animator>()
        if (textColor != textColorTo) {
            val textColorAnimator = ObjectAnimator.ofArgb(textColor, textColorTo)
            textColorAnimator.addUpdateListener { valueAnimator: ValueAnimator -> textColor = valueAnimator.animatedValue as Int }
            animators.add(textColorAnimator)
        }

        if (textSize != textSizeTo) {
            val textSizeAnimator = ObjectAnimator.ofFloat(textSize, textSizeTo)
            textSizeAnimator.addUpdateListener { valueAnimator: ValueAnimator -> textSize = valueAnimator.animatedValue as Float }
            animators.add(textSizeAnimator)
        }

        return animators
    }

    /**
     * Children exist only after inflation, so the initial `NOT_SELECTED` look is applied here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        setModeNoAnimation(Mode.NOT_SELECTED)
    }

    /**
     * Always returns true so the view keeps getting the rest of the gesture. Disabled days and the
     * selected day ignore touches. After a tap the cell stays `PRESSED` until a caller sets a new
     * state.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isEnabledDate && mode != Mode.SELECTED) {
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                dayPressed = true
                lastMode = this.mode
                setSelectedState(Mode.PRESSED, this.dateHasEvents, true)
                touchX = event.x
                touchY = event.y
            } else if (event != null && event.action == MotionEvent.ACTION_CANCEL) {
                if (dayPressed) {
                    dayPressed = false
                    setSelectedState(lastMode, this.dateHasEvents, true)
                }
            } else if (event != null && event.action == MotionEvent.ACTION_UP) {
                if (dayPressed) {
                    dayPressed = false
                    // Posts the tapped date. The visual state is not changed here.
                    DaySelectedEvent(localDate).post()
                }
            } else if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                // Take touch slop into account
                if (abs(event.x - touchX) > touchSlop || abs(event.y - touchY) > touchSlop) {
                    // Example: with a slop of 8 px and a down at (10, 10), a move to (19, 10)
                    // gives dx 9 > 8, so the press is dropped and the saved mode is restored.
                    if (dayPressed) {
                        dayPressed = false
                        setSelectedState(lastMode, this.dateHasEvents, true)
                    }
                }
            }
        }
        return true
    }

    /**
     * Writes every target at once through the delegates. It is used for inflation and for date
     * changes.
     */
    private fun setModeNoAnimation(mode: Mode) {
        val badgeColor = getCircleColorForMode(mode)
        this.badgeColor = badgeColor
        this.badgeScale = getScaleForMode(mode)
        this.badgeAlpha = getCircleAlphaForMode(mode)
        this.textColor = getTextColorForMode(mode)
        this.textSize = getTextSizeForMode(mode)
        this.hasEventsBadgeColor = getHasEventsColorForMode(mode)
        this.hasEventsBadgeOffset = getHasEventsOffsetForMode(mode)
    }

    /**
     * Has no view getter, only a default of `Color.BLACK` (or-ing with 0 leaves it unchanged),
     * unlike the `ViewProperty` delegates, which read back from the view.
     */
    private val hasEventsBadgeColorDelegate = BackedViewProperty(
            getter = { findViewById<ImageView>(R.id.hasEventsBadge) },
            viewSetter = DayViewHasEventsBadgeColorSetter,
            default = Color.BLACK or 0)

    private var hasEventsBadgeColor by hasEventsBadgeColorDelegate

    /**
     * Reads and writes the badge's bottom margin, so the offset tween starts from the current
     * layout value.
     */
    private val hasEventsBadgeOffsetDelegate = ViewProperty(
            getter = { findViewById<ImageView>(R.id.hasEventsBadge) },
            viewGetter = this::getBottomMargin,
            viewSetter = this::setBottomMargin)

    private var hasEventsBadgeOffset by hasEventsBadgeOffsetDelegate

    /**
     * Casts to `MarginLayoutParams`. Layout params of any other type throw `ClassCastException`.
     */
    private fun getBottomMargin(view: View): Int {
        return (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    }

    /**
     * Called on every frame of the offset tween, so each frame also asks for a layout pass.
     */
    private fun setBottomMargin(view: View, value: Int) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = value
        // Have to re-layout after a margin change
        view.requestLayout()
    }

    /**
     * Reads scale through `DayViewBadgeScaleGetter` and writes it to both axes through `setScale`.
     */
    private val badgeScaleDelegate = ViewProperty(
            getter = { findViewById<ImageView>(R.id.selectedCircle) },
            viewGetter = DayViewBadgeScaleGetter,
            viewSetter = this::setScale)

    private val badgeColorDelegate = BackedViewProperty(
            getter = { findViewById<ImageView>(R.id.selectedCircle) },
            viewSetter = DayViewBadgeColorSetter,
            default = Color.BLACK or 0)

    private val badgeAlphaDelegate = ViewProperty(
            getter = { findViewById<ImageView>(R.id.selectedCircle) },
            viewGetter = DayViewBadgeAlphaGetter,
            viewSetter = DayViewBadgeAlphaSetter)

    /**
     * Starts at `textSizeNormal` (16), which matches the `NOT_SELECTED` target set in
     * `onFinishInflate`.
     */
    private val textSizeDelegate = BackedViewProperty(
            getter = { findViewById<TextView>(R.id.dateNumberView) },
            viewSetter = DayViewTextSizeSetter,
            default = textSizeNormal)

    private val textColorDelegate = BackedViewProperty(
            getter = { findViewById<TextView>(R.id.dateNumberView) },
            viewSetter = DayViewTextColorSetter,
            default = pickerTextMain)

    /**
     * Keeps the circle round by scaling X and Y by the same factor.
     */
    private fun setScale(view: View, value: Float) {
        view.scaleX = value
        view.scaleY = value
    }

    /**
     * Each delegated property is declared after its delegate, so the delegate is already built
     * when the property is bound.
     */
    private var badgeScale: Float by badgeScaleDelegate

    private var badgeColor: Int by badgeColorDelegate

    private var badgeAlpha: Float by badgeAlphaDelegate

    private var textSize: Float by textSizeDelegate

    private var textColor: Int by textColorDelegate

    /**
     * Only recomputes the cached colors and does not touch the views. The new colors show on the
     * next mode set or animation. `pickerTextDisabled` is assigned only here.
     */
    override fun applyTheme(theme: AppTheme) {
        pickerTextMain = theme.get(ThemeColor.PICKER_TEXT_MAIN) as Int
        pickerTextSelected = theme.get(ThemeColor.PICKER_TEXT_SELECTED) as Int
        pickerTextDisabled = ColorUtil.applyAlpha(pickerTextMain, ColorUtil.percentTo255Scale(30))
        pickerBgdSelected = theme.get(ThemeColor.PICKER_BGD_SELECTED) as Int
        pickerBgdToday = ColorUtil.lightenOrDarkenColorByAmount(theme.get(ThemeColor.PICKER_BGD) as Int, 0.1f, true)
        pickerBgdDisabled = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.picker_bgd), 0.05f, true)
        pickerBgd = theme.get(ThemeColor.PICKER_BGD) as Int

        hasEventsSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgdSelected, hasEventFactorSelected, true)
        hasEventsNotSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerTextMain, hasEventFactorNotSelected, true)
        hasEventsOutOfRangeColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgd, hasEventFactorNotSelected, true)
    }

}
