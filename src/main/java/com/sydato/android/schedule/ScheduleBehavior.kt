/*
 * A CoordinatorLayout behavior that sends vertical nested drags and flings to the
 * SchedulePickerView found inside the child, so the picker moves before the scrolling content
 * does. onStartNestedScroll decides whether a gesture is handled, then the pre-scroll and
 * pre-fling calls run, then onStopNestedScroll. The shared isScroll flag records whether the last
 * handled event was a drag (true) or a fling (false), and the picker only snaps after a drag, so a
 * snap does not cut off a fling.
 */
package com.sydato.android.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.SchedulePickerView

class ScheduleBehavior(context: Context, attributeSet: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attributeSet) {

    /**
     * Starts true, so a gesture that ends with no handled event still snaps.
     */
    private var isScroll = true

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: View, target: View, velocityX: Float, velocityY: Float): Boolean {
        val picker = child.findViewById<SchedulePickerView>(R.id.schedule_picker)

        // A NestedScrollView target always drives the picker; other targets do so only for a
        // positive velocityY while the picker is expanded. For example, velocityY 1200 with the
        // picker open calls flingPicker(-1200) and returns true, so the target does not fling.
        val fling = if (target is NestedScrollView || (velocityY > 0 && !picker.collapsed)) {
            picker.flingPicker(-velocityY)
            isScroll = false
            true
        } else {
            super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
        }

        return fling
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val picker = child.findViewById<SchedulePickerView>(R.id.schedule_picker)

        if ((target is NestedScrollView || !picker.collapsed)) {

            if (target is RecyclerView) {
                // Halts a list fling that is still running, so the list does not keep moving under
                // the picker.
                target.stopScroll()
            }

            picker.scroll(dy.toFloat())
            isScroll = true
            // Reporting the full dx and dy as consumed leaves nothing for the target to scroll.
            consumed[0] = dx
            consumed[1] = dy
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        val picker = child.findViewById<SchedulePickerView>(R.id.schedule_picker)

        // Only a pure vertical axis value is handled here. It is accepted when the picker is
        // swipable and is not itself the scrolling target.
        return if (axes == View.SCROLL_AXIS_VERTICAL) {
            picker.swipable && picker != target
        } else
            super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)

    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        val picker = child.findViewById<SchedulePickerView>(R.id.schedule_picker)

        if (isScroll) {
            picker.snapPicker()
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }
}
