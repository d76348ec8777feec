/*
 * Binds one attendance record into a row with an avatar, name, subtext, attendance badge and
 * overflow menu. The subtext depends on whether the record has an email and whether the row is
 * used in search. Choosing Delete in the overflow menu passes the bound item to the external
 * DeleteListener.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.bindableadapter.Bindable
import com.sydato.models.util.UserUtil
import com.sydato.ui.component.CircularUserImageView
import com.sydato.ui.themeable.ChameleonGBLinearLayout

import org.joda.time.format.DateTimeFormat

class AttendanceRecordItemView(context: Context, attrs: AttributeSet) : ChameleonGBLinearLayout(context, attrs), Bindable<AttendanceRecordItem>, DeleteAttendanceRecordPopUpMenu.DeletePressedListener {

    private val bullet = "\u2022"
    /**
     * The pattern is picked once, from the device's 24-hour setting when the view is created. It
     * gives for example "14:05", or "2:05PM" in 12-hour mode.
     */
    private val formatter = if (DateFormat.is24HourFormat(context)) DateTimeFormat.forPattern("kk:mm") else DateTimeFormat.forPattern("h:mmaa")
    private lateinit var item: AttendanceRecordItem
    var isSearch: Boolean = false
    var guideId: Long = -1
    /**
     * This is lateinit, so it must be set before the user presses Delete, or accessing it throws.
     */
    lateinit var deleteListener:DeleteListener

    private fun makeSubtext(item: AttendanceRecordItem): CharSequence {
        return if (item.attendee.email == null) {
            if (isSearch) {
                ""
            } else {
                formatter.print(item.timestamp)
            }
        } else if(isSearch) {
            item.attendee.email!!
        } else {
            item.attendee.email + " " + bullet + " " + formatter.print(item.timestamp)
        }
    }

    interface DeleteListener {
        fun onDeletePressed(viewObject: AttendanceRecordItem)
    }

    private fun showMenu(){
        val overflowIcon = findViewById<ImageView>(R.id.overflow)
        val popupMenu = DeleteAttendanceRecordPopUpMenu(this@AttendanceRecordItemView, overflowIcon)
        popupMenu.show(this)
    }

    override fun onDeletePressed() {
        // This forwards the item most recently bound, so a recycled row reports its current
        // record.
        deleteListener.onDeletePressed(item)
    }

    override fun bindObject(item: AttendanceRecordItem) {
        this.item = item

        findViewById<CircularUserImageView>(R.id.avatar).setScanAttendeeUser(item.attendee)

        findViewById<TextView>(R.id.name).text = UserUtil.getName(context, item.attendee.firstName, item.attendee.lastName)

        val subText = makeSubtext(item)

        findViewById<TextView>(R.id.verificationInfo).text = subText
        // Hiding the view when the subtext is empty removes its space for search results that have
        // no email.
        findViewById<TextView>(R.id.verificationInfo).visibility = if (subText.isEmpty()) View.GONE else View.VISIBLE

        findViewById<AttendanceIndicator>(R.id.attendanceIndicator).setAttending(item.verified)

        // A new popup is built on each click and anchored to the overflow icon.
        findViewById<ImageView>(R.id.overflow).setOnClickListener{ showMenu() }
    }
}
