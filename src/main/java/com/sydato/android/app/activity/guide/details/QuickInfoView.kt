/*
 * Lists quick info items one per row: setAdapter builds a two-span grid in which each item spans
 * both columns, then attaches a QuickInfoAdapter for the given array.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.model.QuickInfoItem

open class QuickInfoView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    enum class ViewType(val columnsToOccupy: Int) {
        GRID_ITEM(1),
        LIST_ITEM(2),
    }

    init {
        // Keeps this list out of nested scrolling so an enclosing scroll container handles the
        // scrolling.
        isNestedScrollingEnabled = false
    }

    fun setAdapter(quickInfo: Array<QuickInfoItem>) {
        val columnsToOccupy = ViewType.LIST_ITEM.columnsToOccupy
        // Span count is 2, and the lookup below also returns 2 for every position, so each row
        // holds exactly one item.
        val mLayoutManager = GridLayoutManager(context, columnsToOccupy)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Each item takes the full row
                return ViewType.LIST_ITEM.columnsToOccupy
            }
        }

        layoutManager = mLayoutManager

        adapter = QuickInfoAdapter(context, quickInfo)
    }
}
