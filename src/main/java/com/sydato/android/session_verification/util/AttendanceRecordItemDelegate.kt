/*
 * Builds attendance-record row views for a bindable adapter and sets up each new row with the
 * guide id, the search flag and the delete listener.
 */
package com.sydato.android.session_verification.util

import android.view.ViewGroup

import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.view.AttendanceRecordItemView
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate

class AttendanceRecordItemDelegate(val guideId: Long, val isSearch: Boolean, val deleteListener: AttendanceRecordItemView.DeleteListener) :
        Delegate<AttendanceRecordItem, AttendanceRecordItemView>(AttendanceRecordItem::class.java,
                AttendanceRecordItemView::class.java, R.layout.view_attendance_record_item) {

    /**
     * The parent delegate inflates the row layout and makes the holder. The settings are then
     * copied onto its item view once, so they are already in place when any item is bound to that
     * recycled view.
     */
    override fun onCreateViewHolder(parent: ViewGroup): BindableViewHolder<AttendanceRecordItem, AttendanceRecordItemView> {
        val holder: BindableViewHolder<AttendanceRecordItem, AttendanceRecordItemView> = super.onCreateViewHolder(parent)

        holder.getItemView().guideId = guideId
        holder.getItemView().deleteListener = deleteListener
        holder.getItemView().isSearch = isSearch

        return holder
    }

}
