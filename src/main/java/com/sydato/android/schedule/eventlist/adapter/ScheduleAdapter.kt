/*
 * Binds a list of ScheduleRowData into RecyclerView rows grouped under sticky section headers,
 * using each row's eventId as its stable item id and its headerId to decide which rows share a
 * header. The list is either replaced wholesale through refresh or patched for a single event
 * through refreshItem, and every bind reads it by position. Each item row gets title and time
 * text, track circles, meeting-invite styling, a tap that opens event details, an add/remove
 * button whose taps are passed to the optional listener with the row's current position, and a
 * spoken content description. Position-based queries let callers decide whether checking a row is
 * allowed and which sign-in message to show. The now-position calculator is built once from the
 * list given to the constructor.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.schedule.details.EventDetailsActivity
import com.sydato.android.schedule.eventlist.ui.TrackColorCircles
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.util.NowPositionCalculator
import com.sydato.android.view.SessionAlertButton
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.Keyline
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DateUtil

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import java.util.Date

import org.joda.time.DateTimeZone

/**
 * The dateTimeZone argument is used only to build the now-position calculator; the context is used
 * for strings, colors, drawables and the inflater.
 */
class ScheduleAdapter(
    context: Context,
    dateTimeZone: DateTimeZone,
    private var isMySchedule: Boolean,
    rowData: List<ScheduleRowData>,
) : RecyclerView.Adapter<ScheduleAdapter.ViewHolder>(), StickyRecyclerHeadersAdapter<ScheduleAdapter.ViewHolder> {

    var context: Context
    var rowData: List<ScheduleRowData>
    private val inflater: LayoutInflater
    /**
     * When null, taps on a row's add/remove button do nothing.
     */
    var listener: OnAddToMyScheduleListener? = null
    private val nowPositionCalculator: NowPositionCalculator

    init {
        this.context = context
        this.rowData = rowData
        inflater = LayoutInflater.from(context)
        nowPositionCalculator = NowPositionCalculator(rowData, dateTimeZone)
        // Stable ids come from getItemId, which returns the row's eventId, so each eventId should
        // appear only once in the list for RecyclerView to match views to rows by id.
        setHasStableIds(true)
    }

    /**
     * Linear scan that returns the first row whose guideEvent id equals the given event's id, or
     * -1 when nothing matches, which includes an empty list.
     */
    private fun findIndexOfGuideEvent(guideEvent: GuideEvent): Int {
        val size = this.rowData.size
        for (i in 0 until size) {
            val eventId = this.rowData[i].guideEvent.id
            if (eventId == guideEvent.id) {
                return i
            }
        }

        return -1
    }

    /**
     * Yields the TODAY string for today's dates, otherwise the ON string, a space and the
     * localized date.
     */
    private fun getContentDescriptionDayString(date: Date): String {
        return if (DateUtil.isToday(date)) context.getString(R.string.TODAY) else context.getString(R.string.ON) + " " + DateUtil.getLocalizedDateString(context, date)
    }

    /**
     * The position is looked up with indexOf when the button is tapped, not when the row is bound,
     * so it follows the current list after a refresh; indexOf gives -1 if the row object is no
     * longer in the list.
     */
    private fun setActionClickListener(view: View, rowItem: ScheduleRowData) {
        view.findViewById<SessionAlertButton>(R.id.myAlertImage).setOnClickListener { v ->
            if (listener != null) {
                listener!!.onAddToMySchedule(v.context, this@ScheduleAdapter.rowData.indexOf(rowItem))
            }
        }
    }

    private fun setActionContentDescription(view: View, data: ScheduleRowData, i: Int) {
        // getItemId(i) is the row's eventId, so the remove wording is chosen when that event is
        // already in my schedule, and the add wording otherwise; both are formatted with the event
        // title.
        val descriptionStringResourceId =
            if (ScheduleUtil.isAddedToMySchedule(context, getItemId(i))) R.string.SCHEDULE_REMOVE_BUTTON_CONTENT_DESCRIPTION else R.string.SCHEDULE_ADD_BUTTON_CONTENT_DESCRIPTION
        val actionLayout = view.findViewById<FrameLayout>(R.id.myAlertImage)

        actionLayout?.contentDescription = context.resources.getString(descriptionStringResourceId, data.eventTitleString)
    }

    /**
     * Three cases are checked in order: ad hoc events and meeting invitations always show a fully
     * opaque button, preset or non-addable rows hide it, and the rest depend on the registration
     * data.
     */
    private fun setActionVisibility(view: View, data: ScheduleRowData) {
        if (data.isAdHocEvent || data.isMeetingInvitation) {
            view.findViewById<SessionAlertButton>(R.id.myAlertImage).visibility = View.VISIBLE
            view.findViewById<SessionAlertButton>(R.id.myAlertImage).alpha = 1f
        } else if (data.isPresetSchedule || !data.allowAdd) {
            //cannot be either added or removed from schedules then hide completely
            view.findViewById<SessionAlertButton>(R.id.myAlertImage).visibility = View.GONE
        } else {
            //hide the add button while registration has not opened yet, or while the event is full without a wait list and the user is not registered
            val eventLimitedData = data.eventLimitedData

            // For example, a registration time later than now hides the button, and so does an
            // event that requires registration, is full, has no wait list and has not been
            // registered for by the user.
            val hideHiddenAddButton = eventLimitedData != null && eventLimitedData.eventRegistrationTime != null && eventLimitedData.eventRegistrationTime!!.isAfterNow ||
                    (eventLimitedData != null && eventLimitedData.registrationRequired &&
                            eventLimitedData.isEventFull() &&
                            !eventLimitedData.waitList &&
                            !ScheduleUtil.isRegistered(view.findViewById<View>(R.id.schedule_item_row).context, data.eventId))


            view.findViewById<SessionAlertButton>(R.id.myAlertImage).visibility = if (hideHiddenAddButton) View.GONE else View.VISIBLE
            // A row with no limited data, or one that requires registration the user cannot yet
            // make, shows the button at half opacity but still visible and tappable.
            view.findViewById<SessionAlertButton>(R.id.myAlertImage).alpha = if (eventLimitedData == null || !eventLimitedData.canRegister && eventLimitedData.registrationRequired) 0.5f else 1f
        }
    }

    private fun setItemClickListener(view: View, data: ScheduleRowData) {
        // The intent carries the guide id, event id and ad hoc flag of the row captured at bind
        // time.
        view.findViewById<RelativeLayout>(R.id.schedule_item_row).setOnClickListener { view ->
            val intent = EventDetailsActivity.getIntent(view.context, data.guideId, data.eventId, data.isAdHocEvent)
            view.context.startActivity(intent)
        }
    }

    private fun setSessionItemContentDescription(view: View, data: ScheduleRowData, i: Int) {
        val formatString: String

        // The first matching case wins: all-day, then the last day of a multi-day event (described
        // by its end date), then a missing end date, then start and end on the same day, and
        // otherwise a multi-day range. A same-day event is described with title, day, start time
        // and end time.
        if (data.allDay) {
            formatString = context.getString(R.string.EVENT_MULTI_DAY_ALL_DAY, data.eventTitleString)
        } else if (data.lastDayOfMultiDay) {
            formatString = context.getString(
                R.string.EVENT_MULTI_DAY_LAST_DAY,
                data.eventTitleString,
                getContentDescriptionDayString(data.endDate),
                DateUtil.getLocalizedTimeString(context, data.endDate)
            )
        } else if (data.endDate == null) {
            formatString = context.getString(
                R.string.EVENT_SINGLE_DAY_NO_END_TIME,
                data.eventTitleString,
                getContentDescriptionDayString(data.startDate),
                DateUtil.getLocalizedTimeString(context, data.startDate)
            )
        } else if (DateUtil.isSameDay(data.startDate, data.endDate)) {
            formatString = context.getString(
                R.string.EVENT_SINGLE_DAY,
                data.eventTitleString,
                getContentDescriptionDayString(data.startDate),
                DateUtil.getLocalizedTimeString(context, data.startDate),
                DateUtil.getLocalizedTimeString(context, data.endDate)
            )
        } else {
            formatString = context.getString(
                R.string.EVENT_MULTI_DAY_DEFAULT,
                data.eventTitleString,
                getContentDescriptionDayString(data.startDate),
                DateUtil.getLocalizedTimeString(context, data.startDate),
                DateUtil.getLocalizedDateString(context, data.endDate),
                DateUtil.getLocalizedTimeString(context, data.endDate)
            )
        }

        // The location clause from EVENT_AT is appended only when location text is non-empty.
        view.contentDescription =
            if (TextUtils.isEmpty(data.locationText)) formatString else formatString + " " + context.getString(
                R.string.EVENT_AT,
                data.locationText
            )
        // The button gets its own description after the row's, so each control reads its own
        // label.
        setActionContentDescription(view, data, i)
    }


    /**
     * Returns 0 to mean no message; SIGN_IN_TO_ADD_SESSION is returned only for an addable row
     * that requires registration while no user is signed in.
     */
    @StringRes
    fun getItemClickToastMessage(position: Int): Int {
        if (!rowData[position].allowAdd) return 0

        val eventLimitedData = rowData[position].eventLimitedData
        val userLoggedIn = GlobalsUtil.CURRENT_USER != null

        return if (eventLimitedData.registrationRequired && !userLoggedIn) {
            R.string.SIGN_IN_TO_ADD_SESSION
        } else 0
    }

    override fun getItemCount(): Int {
        return rowData.size
    }

    override fun getItemId(position: Int): Long {
        return rowData[position].eventId
    }

    /**
     * Rows with equal header ids are grouped under one sticky header, which also drives the
     * divider check in onBindViewHolder.
     */
    override fun getHeaderId(position: Int): Long {
        return rowData[position].headerId
    }

    /**
     * Delegates to the calculator, which holds the list passed to the constructor.
     */
    fun getNowPosition(): Int {
        return nowPositionCalculator.calculate()
    }

    fun getRegistrationRequired(position: Int): Boolean {
        return rowData[position].eventLimitedData.registrationRequired
    }

    /**
     * Mirrors getItemClickToastMessage: an addable row can be checked unless it requires
     * registration and nobody is signed in, so a true result here never pairs with the sign-in
     * message.
     */
    fun isCheckItemAllowed(position: Int): Boolean {
        if (!rowData[position].allowAdd) return false

        val eventLimitedData = rowData[position].eventLimitedData
        val userLoggedIn = GlobalsUtil.CURRENT_USER != null

        return !eventLimitedData.registrationRequired || userLoggedIn
    }


    /**
     * Replaces the whole list and rebinds every row; the now-position calculator is not rebuilt.
     */
    fun refresh(rowData: List<ScheduleRowData>) {
        this.rowData = rowData
        notifyDataSetChanged()
    }

    /**
     * Mutates the matching row in place and rebinds only that position; an event not in the list
     * is ignored.
     */
    fun refreshItem(guideEvent: GuideEvent) {
        val index = findIndexOfGuideEvent(guideEvent)


        if (index == -1) {
            return
        }

        rowData[index].guideEvent = guideEvent

        notifyItemChanged(index)
    }

    override fun onBindHeaderViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view

        val headerText = rowData[position].headerTextString

        val listHeaderBgdColor = AppThemeUtil.getColor(context, R.color.list_header_bgd)
        // The divider background is the themed header color lightened by 0.02.
        val listHeaderLightColor = ColorUtil.lightenOrDarkenColorByAmount(listHeaderBgdColor, 0.02f, true)
        view.findViewById<TextView>(R.id.sectionDivider).setBackgroundColor(listHeaderLightColor)

        if (!TextUtils.isEmpty(headerText)) {
            // Header text is split on the bullet character; for "A•B•C" the extra title reads "B
            // (A)", for "A•B" it reads "(A)", any other count hides it, and the last part always
            // becomes the divider text. Empty header text leaves both views as they were.
            val headerParts = headerText.split("\u2022")
            when (headerParts.size) {
                3 -> {
                    val timezoneAbbreviation = headerParts[0]
                    val headerDate = headerParts[1]
                    view.findViewById<TextView>(R.id.extraTitle).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.extraTitle).text = "$headerDate ($timezoneAbbreviation)"
                }
                2 -> {
                    val timezoneAbbreviation = headerParts[0]
                    view.findViewById<TextView>(R.id.extraTitle).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.extraTitle).text = "($timezoneAbbreviation)"
                }
                else -> view.findViewById<TextView>(R.id.extraTitle).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.sectionDivider).text = headerParts.last()
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val data = rowData[i]
        // The last row has no following row, so its divider is always hidden.
        val nextItemHeaderSame = (i != rowData.size - 1 && getHeaderId(i) == getHeaderId(i + 1))
        val hideEndTime = TextUtils.isEmpty(data.eventEndTimeString)
        val isSessionMissingTracks = data.trackColorsList == null || data.trackColorsList!!.isEmpty() && data.isAdHocEvent

        val view = viewHolder.view

        view.findViewById<TextView>(R.id.eventTitle).text = data.eventTitleString
        view.findViewById<TextView>(R.id.eventStartTime).text = data.eventStartTimeString

        // the divider is only shown between rows of the same section
        val divider = view.findViewById<Keyline>(R.id.divider)
        divider.visibility = if (nextItemHeaderSame) View.VISIBLE else View.GONE

        if (hideEndTime) {
            // The end time view is looked up as nullable here, so a layout without it is tolerated
            // when hiding.
            view.findViewById<TextView?>(R.id.eventEndTime)?.visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.eventEndTime).text = data.eventEndTimeString
            view.findViewById<TextView>(R.id.eventEndTime).visibility = View.VISIBLE
        }

        if (!isSessionMissingTracks) {
            view.findViewById<TrackColorCircles>(R.id.tracks_view).setColors(data.trackColorsList)
            view.findViewById<LinearLayout>(R.id.tracksContainer).visibility = View.VISIBLE
            view.findViewById<TrackColorCircles>(R.id.tracks_view).visibility = View.VISIBLE
        } else {
            view.findViewById<TrackColorCircles>(R.id.tracks_view).visibility = View.GONE
        }

        ScheduleDetailsView(view).setDetails(context, data, true)
        val viewContainerBgrColor = AppThemeUtil.getColor(context, R.color.row_bgd)
        // The gutter shade is the row background lightened by 0.04 and then set to 0.3 alpha.
        val adjustedLightBackgroundColor = ColorUtil.adjustAlpha(ColorUtil.lightenOrDarkenColorByAmount(viewContainerBgrColor, 0.04f, true), 0.3f)
        view.findViewById<LinearLayout>(R.id.gutterShade).setBackgroundColor(adjustedLightBackgroundColor)
        view.findViewById<TextView>(R.id.meetingInviteTitle).visibility = if (data.isMeetingInvitation) View.VISIBLE else View.GONE

        // Both branches set the background and footer visibility because holders are reused;
        // without the else branch a recycled row could keep the striped invite background and
        // footer.
        if (data.isMeetingInvitation) {
            // make view background pattern
            val baseColor = AppThemeUtil.getColor(context, R.color.row_bgd)
            val tintColor = ColorUtil.lightenOrDarkenColorByAmount(baseColor, 0.05f, true)
            view.background = DrawableUtil.tint(context.getDrawable(R.drawable.diagonal_stripe_background), tintColor)
            view.findViewById<MeetingInviteFooterView>(R.id.outboundActionMeetingInviteView).visibility = View.VISIBLE
            view.findViewById<MeetingInviteFooterView>(R.id.outboundActionMeetingInviteView).bindInvite(data.meetingInvitation, data.adHocScheduleItem)
        } else {
            view.setBackgroundColor(AppThemeUtil.getColor(context, R.color.transparent))
            view.findViewById<MeetingInviteFooterView>(R.id.outboundActionMeetingInviteView).visibility = View.GONE
        }

        // Listeners are set again on every bind so they capture this row's data rather than the
        // holder's previous row.
        setItemClickListener(view, data)
        setActionClickListener(view, data)
        setActionVisibility(view, data)

        // Runs last so the description matches the text and button state just bound.
        setSessionItemContentDescription(view, data, i)
    }

    /**
     * Headers and items share the ViewHolder class and differ only in the inflated layout.
     */
    override fun onCreateHeaderViewHolder(group: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.schedule_list_header, group, false)
        return ViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.schedule_list_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view)

    /**
     * Declared as a fun interface so callers can assign a lambda to listener.
     */
    fun interface OnAddToMyScheduleListener {
        fun onAddToMySchedule(context: Context, position: Int)
    }
}
