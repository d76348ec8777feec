/*
 * Lists attendance records for search, registering only the item delegate with the search flag
 * turned on. As a result, rows show the email without the time and there are no headers.
 */
package com.sydato.android.session_verification.view

import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.AttendanceRecordItemDelegate
import com.sydato.bindableadapter.DelegateAdapter

class AttendanceRecordSearchAdapter(guideId: Long, deleteListener: AttendanceRecordItemView.DeleteListener) : DelegateAdapter<AttendanceRecordItem>() {

    init {
        this.registerDelegate(AttendanceRecordItemDelegate(guideId, true, deleteListener))
    }

}
