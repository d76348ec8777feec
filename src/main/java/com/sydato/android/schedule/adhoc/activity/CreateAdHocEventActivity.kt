/*
 * Runs the meeting form. onCreate sets a default half-hour slot from the guide's start date and
 * wires the guest, place and conference views. The two time fields open pick, and save validates
 * the form, builds an AdHocScheduleItem and hands it with the guests to AdHocScheduleUtil.save.
 * start and end are shared by the pickers, showTimes and save, and every change keeps end after
 * start.
 */
package com.sydato.android.schedule.adhoc.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.EditText
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.schedule.adhoc.util.AdHocScheduleItemToastUtil
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil
import com.sydato.android.schedule.adhoc.util.EventStartDateUtil
import com.sydato.android.schedule.adhoc.view.AdHocConferenceView
import com.sydato.android.schedule.adhoc.view.AdHocGuestView
import com.sydato.android.schedule.adhoc.view.AdHocGuideView
import com.sydato.android.schedule.adhoc.view.AdHocWhereView
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.DateUtil
import com.sydato.util.ToastUtil
import java.util.UUID
import org.joda.time.LocalDateTime

/**
 * Makes a meeting in a guide: its title, when it starts and ends, where (one of the guide's locations or a place
 * of the user's), its conference link and guests. Saving keeps it in the user's schedule and invites the guests.
 */
class CreateAdHocEventActivity : GuideActivity() {

    /** the guest the meeting was started for (a profile's or the URI's user), or -1 */
    val initialGuest: Long get() = intent.getLongExtra(INITIAL_GUEST, -1L)

    /**
     * Wall-clock times with no zone, which save places in the guide's zone. They are set in
     * onCreate before any listener that reads them is attached.
     */
    private lateinit var start: LocalDateTime
    private lateinit var end: LocalDateTime

    private val guestView get() = findViewById<AdHocGuestView>(R.id.adHocGuestView)
    private val whereView get() = findViewById<AdHocWhereView>(R.id.adHocWhereView)
    private val conferenceView get() = findViewById<AdHocConferenceView>(R.id.adHocConferenceView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no guide the activity returns before setContentView, so start and end stay unset
        // and no listener is ever attached.
        val guide = guide ?: return
        setContentView(R.layout.activity_create_adhoc_event)
        start = EventStartDateUtil.getSessionStartDateBasedOnEventStartDate(this, guide)
        // The default meeting lasts 30 minutes, so a 09:00 start gives a 09:30 end.
        end = start.plusMinutes(30)
        findViewById<AdHocGuideView>(R.id.adHocGuideView).bindGuide(guide)
        val item = AdHocScheduleItem()
        guestView.initiate(guide.guideId.toLong(), item)
        whereView.initiate(null, guide.guideId.toLong())
        conferenceView.initiate(null)
        // A new start at or past the end pushes the end to start plus 30 minutes. For example, an
        // end of 10:00 and a new start of 10:15 gives an end of 10:45.
        findViewById<TextView>(R.id.startTime).setOnClickListener { pick(start) { start = it; if (!end.isAfter(start)) end = start.plusMinutes(30) } }
        // An end that is not after start is not accepted; it becomes start plus 30 minutes.
        findViewById<TextView>(R.id.endTime).setOnClickListener { pick(end) { end = if (it.isAfter(start)) it else start.plusMinutes(30) } }
        findViewById<TextView>(R.id.save).setOnClickListener { save() }
        showTimes()
    }

    private fun pick(time: LocalDateTime, picked: (LocalDateTime) -> Unit) {
        // Opens a date dialog and then a time dialog, both preset from time. Android's months
        // count from 0 and Joda's from 1, hence the -1 going in and the +1 coming out.
        DatePickerDialog(this, { _, year, month, day ->
            TimePickerDialog(this, { _, hour, minute ->
                picked(LocalDateTime(year, month + 1, day, hour, minute))
                // The labels are refreshed after each pick, because the callbacks only change
                // start and end.
                showTimes()
            }, time.hourOfDay, time.minuteOfHour, DateFormat.is24HourFormat(this)).show()
        }, time.year, time.monthOfYear - 1, time.dayOfMonth).show()
    }

    private fun showTimes() {
        findViewById<TextView>(R.id.startTime).text = DateUtil.getLocalizedDateString(this, start.toDate()) + " " +
            DateUtil.getLocalizedTimeString(this, start.toDate())
        findViewById<TextView>(R.id.endTime).text = DateUtil.getLocalizedTimeString(this, end.toDate())
    }

    private fun save() {
        val guide = guide ?: return
        val title = findViewById<EditText>(R.id.meetingTitle).text.toString().trim()
        // A blank or whitespace-only title stops the save with a toast, before the link is
        // checked.
        if (title.isEmpty()) {
            ToastUtil.showToastCenter(this, R.string.ADHOC_SESSION_TITLE_REQUIRED)
            return
        }
        if (!conferenceView.isLinkValid()) {
            ToastUtil.showToastCenter(this, R.string.ADHOC_SESSION_URL_INVALID)
            return
        }
        // The guide's zone turns the picked wall-clock times into instants, so the meeting is
        // stored in the guide's time rather than the device's.
        val zone = guide.summary.dateTimeZone
        val location = whereView.getCurrentLocation()
        val item = AdHocScheduleItem().apply {
            // A fresh client id lets AdHocScheduleUtil match the server's copy to this local row
            // when no builder id matches it yet.
            clientId = UUID.randomUUID().toString()
            guideId = guide.guideId
            productIdentifier = guide.productIdentifier
            this.title = title
            allDay = false
            startTime = DateUtil.dateTimeToBuilderTimeString(start.toDateTime(zone))
            endTime = DateUtil.dateTimeToBuilderTimeString(end.toDateTime(zone))
            // This 0 is only the starting value. When the server copy arrives and matches this
            // row, the row's reminder is carried over.
            reminderMinutesBefore = 0
            locationName = location.name
            locationAddress = location.address
            locationLat = location.latitude
            locationLon = location.longitude
            externalLink = conferenceView.conferenceLink
            hidden = false
            // userId is null when no one is signed in, and AdHocScheduleUtil.save then keeps the
            // meeting only locally.
            userId = GlobalsUtil.CURRENT_USER?.id
        }
        val guests = guestView.getGuests()
        AdHocScheduleUtil.save(this, item, guests)
        AdHocScheduleItemToastUtil.postToast(this, AdHocScheduleItem(), item, guests)
        // The caller receives the start's date in ISO form under createdDate.
        setResult(Activity.RESULT_OK, Intent().putExtra("createdDate", start.toLocalDate().toString()))
        finish()
    }

    companion object {
        const val INITIAL_GUEST = "initial_guest"

        @JvmStatic
        @JvmOverloads
        fun makeIntent(context: Context?, guideId: Int, guest: Long = -1L): Intent =
            Intent(context, CreateAdHocEventActivity::class.java).also {
                // The default guest of -1 matches initialGuest's default, which means no initial
                // guest.
                GuideParams(guideId).setAsExtras(it)
                it.putExtra(INITIAL_GUEST, guest)
            }
    }
}
