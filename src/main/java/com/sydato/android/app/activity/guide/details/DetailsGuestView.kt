/*
 * Shows the guests of an ad hoc session's schedule item as a list, with this view acting as both
 * the presenter's Model and its View. Once inflated, it reads the schedule item from the hosting
 * context. It hides itself when there is nothing to show; otherwise it sets up the list and the
 * view-all link and hands the meeting id, owner, invitations and cached users to the presenter.
 * While attached to a window it listens on the default EventBus for schedule updates and passes
 * the refreshed own invitation to the presenter.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.schedule.util.ScheduleUtilKotlin
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailsGuestView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), AbstractDetailsGuestPresenter.Model, DetailsGuestPresenter.View {

    private val adapter = DetailsGuestAdapter(context)
    private val api = RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)

    /**
     * Passed to the presenter together with the adapter; the view itself never reads it.
     */
    private val userLimit = 3

    /**
     * Null when the inflating context is not an AdHocSessionDetailsContext, which makes
     * onFinishInflate hide the whole view.
     */
    private val detailsContext: AdHocSessionDetailsContext? = if (context !is AdHocSessionDetailsContext) null else context

    /**
     * Kotlin runs property initializers top to bottom, so adapter, api and userLimit must stay
     * declared above this line or the presenter would receive them uninitialized.
     */
    private val presenter = DetailsGuestPresenter(adapter, api, this@DetailsGuestView, userLimit, this@DetailsGuestView)

    /**
     * These getters run findViewById on every access instead of caching, so they only work once
     * the layout children have been inflated.
     */
    private val recyclerView: GuidebookRecyclerView
        get() = findViewById(R.id.recyclerView)

    private val viewAllGuestsContainer: LinearLayout
        get() = findViewById(R.id.viewAllGuestsContainer)

    private val viewAllGuests: TextView
        get() = findViewById(R.id.viewAllGuests)

    private fun initRecyclerView() {

        val mLayoutManager = LinearLayoutManager(context)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = mLayoutManager
    }

    override fun hideViewAllGuests() {
        viewAllGuestsContainer.visibility = View.GONE
    }

    override fun showViewAllGuests() {
        viewAllGuestsContainer.visibility = View.VISIBLE
    }

    override fun saveInvitations(invitations: List<MeetingInvitation>?) {
        MeetingInvitationUtil.saveMeetingInvitationsAndClear(context, invitations)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with unregistering on detach so the bus does not keep delivering
        // events to a view that is off screen.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the presenter's update ends up changing views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msue: MyScheduleUpdateEvent) {
        val scheduleItem = detailsContext?.scheduleItem
        // Without an ad hoc context or schedule item there is no invitation to refresh, so the
        // event is ignored.
        if (scheduleItem == null) {
            return
        }
        val myRelevantMeetingInvitation = ScheduleUtilKotlin.getMyRelevantMeetingInvitation(context, scheduleItem)
        presenter.updateInvitation(myRelevantMeetingInvitation)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val scheduleItem = detailsContext?.scheduleItem

        val meetingInvites = ScheduleUtil.getAllRelevantInvitations(context, scheduleItem)
        val guestList = scheduleItem?.guestList

        // && binds tighter than ||, so the view hides when the context or item is missing, or when
        // invitations and guests are both empty; one guest with no invitations still shows the
        // view.
        if (detailsContext == null || scheduleItem == null || meetingInvites.isNullOrEmpty() && guestList.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }

        initRecyclerView()

        val ownerId = ScheduleUtilKotlin.getAdHocScheduleItemOwner(context, scheduleItem)

        // detailsContext is smart-cast to non-null here because the check above returned early on
        // null.
        val users = ScheduleUtil.getUsersFromCache(context, guestList, detailsContext.guide.productIdentifier)

        viewAllGuests.setOnClickListener { ViewAllGuestActivity.startActivity(detailsContext, detailsContext.guide.id, scheduleItem.id) }

        presenter.init(scheduleItem.meetingId, ownerId, meetingInvites, users)
    }
}
