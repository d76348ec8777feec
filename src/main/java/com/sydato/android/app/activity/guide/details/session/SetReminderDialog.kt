package com.sydato.android.app.activity.guide.details.session

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.persistence.util.ScheduleReminderUtil
import java.util.Date

/** Asks how long before a session to remind the user of it (only the times still ahead); dismissed, no reminder. */
class SetReminderDialog(private val context: Context, private val startDate: Date, private val listener: Listener) {

    interface Listener {
        /** minutes before the session; negative when the user chose none */
        fun onReminderSet(notifyTime: Int)
    }

    fun show() {
        // 0 means no reminder and always comes first. Of the other lead times, only those for
        // which getTimeOfAlarm still returns a time are offered.
        val minutes = listOf(0) + listOf(5, 10, 15, 30, 60)
            .filter { ScheduleReminderUtil.getTimeOfAlarm(it, startDate) != null }
        val labels = minutes.map {
            if (it == 0) context.getString(R.string.NO_REMINDER) else context.getString(R.string.MINUTES_BEFORE, it)
        }
        // The listener hears this on every dismissal: -1 if nothing was tapped, 0 for no reminder.
        var chosen = -1
        AlertDialog.Builder(context)
            .setTitle(R.string.REMINDER_TITLE)
            .setItems(labels.toTypedArray()) { _, which -> chosen = minutes[which] }
            .setOnDismissListener { listener.onReminderSet(chosen) }
            .show()
    }
}
