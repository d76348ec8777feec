/*
 * Lists attendance records under sticky day headers, with an optional session-capacity summary
 * pinned as the first item. Records are bound through the item delegate and the capacity item
 * through its own delegate. Once setSessionCapacityInfo has run, setItems keeps position 0 for the
 * capacity item and places the new records after it.
 */
package com.sydato.android.session_verification.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.AttendanceRecordItemDelegate
import com.sydato.android.session_verification.view.capacity.AttendanceRecordScanCapacityView
import com.sydato.bindableadapter.Decoratable
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.models.scanning.SessionCapacityUpdate

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter as StickyHeaderAdapter

import org.joda.time.format.DateTimeFormat

class AttendanceRecordAdapter(guideId: Long, deleteListener: AttendanceRecordItemView.DeleteListener) :
        DelegateAdapter<Any>(), StickyHeaderAdapter<AttendanceRecordAdapter.StickyHeaderViewHolder>, Decoratable {

    class StickyHeaderViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val dateTimeFormatter = DateTimeFormat.shortDate()
    /**
     * Once set, this stays true. It tells setItems and shouldDecorate that position 0 holds the
     * capacity item.
     */
    private var hasSessionCapacity = false

    init {
        this.registerDelegate(Delegate<SessionCapacityUpdate, AttendanceRecordScanCapacityView>(SessionCapacityUpdate::class.java, AttendanceRecordScanCapacityView::class.java, R.layout.view_attendance_record_session_capacity))
        this.registerDelegate(AttendanceRecordItemDelegate(guideId, false, deleteListener))
    }

    private fun getSectionHeaderForTimestamp(timestamp: Long): String = dateTimeFormatter.print(timestamp)

    /**
     * Records are grouped by the start of their day in millis, so every record from the same day
     * shares a header. Non-record items, such as the capacity item, all get id 0.
     */
    override fun getHeaderId(position: Int): Long {
        val item = getItemAt(position)

        return if (item is AttendanceRecordItem) {
            item.timestamp.withTimeAtStartOfDay().millis
        } else {
            0
        }
    }

    /**
     * This keeps the current capacity item at index 0 when the records are replaced. Null items
     * leave just the capacity item in the list.
     */
    override fun setItems(items: List<Any>?) {
        if (hasSessionCapacity) {
            val capacityItem = getItemAt(0)

            val itemsWithHeader = ArrayList<Any>()
            itemsWithHeader.add(capacityItem)

            if (items != null) {
                itemsWithHeader.addAll(items)
            }

            super.setItems(itemsWithHeader)
        } else {
            super.setItems(items)
        }
    }

    /**
     * The first call inserts the item at 0. Later calls replace whatever sits at 0.
     */
    fun setSessionCapacityInfo(sessionCapacity: SessionCapacityUpdate) {
        if (hasSessionCapacity) {
            removeItem(getItemAt(0))
            addItem(0, sessionCapacity)
        } else {
            addItem(0, sessionCapacity)
            hasSessionCapacity = true
        }
    }

    override fun shouldDecorate(position: Int): Boolean =
            if (hasSessionCapacity && position == 0) {
                false
            } else {
                // A row is decorated only when the next row is in the same day. For example, with
                // capacity at 0, records at 1 and 2 on one day and a record at 3 on the next day,
                // only position 1 is decorated.
                position < itemCount - 1 && getHeaderId(position) == getHeaderId(position + 1)
            }

    override fun onBindHeaderViewHolder(holder: StickyHeaderViewHolder, position: Int) {
        // The header id is a day-start timestamp, which is formatted with the locale's short date
        // pattern.
        holder.textView.text = getSectionHeaderForTimestamp(getHeaderId(position))
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): StickyHeaderViewHolder {
        val textView = LayoutInflater.from(parent.context).inflate(R.layout.view_component_row_header_refresh, parent, false) as TextView

        return StickyHeaderViewHolder(textView)
    }
}
