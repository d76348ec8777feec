/*
 * Gives each item of a RecyclerView gaps along one axis, chosen by orientation; the offsets across
 * that axis are zero.
 */
package com.sydato.ui.ui.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces a list's items [itemMargin] apart, with [edgeMargin] before the first and after the last. */
class MarginItemDecoration(
    private val itemMargin: Int,
    private val edgeMargin: Int,
    private val orientation: Orientation
) : RecyclerView.ItemDecoration() {

    enum class Orientation { HORIZONTAL, VERTICAL }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // The inner margin is split between neighbours: with itemMargin 9, an item gets 4 before
        // it and 5 after, so each inner gap sums to 9. A single item gets edgeMargin on both
        // sides.
        val before = if (position == 0) edgeMargin else itemMargin / 2
        val after = if (position == last) edgeMargin else itemMargin - itemMargin / 2
        if (orientation == Orientation.HORIZONTAL) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }
}
