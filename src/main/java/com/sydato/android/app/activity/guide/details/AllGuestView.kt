/*
 * A layout that shows the full guest list of an ad hoc schedule item and acts as the Model that
 * stores fetched invitations. The adapter, the API and the presenter are built when the view is
 * constructed, and the presenter makes itself the adapter's contract at that point. onCreate must
 * then be called once the layout has its recyclerView child. It loads the schedule item, its
 * invitations, its owner and the cached guest users, wires up the list, and passes everything to
 * presenter.init, which starts the network refresh.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.android.R
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.schedule.util.ScheduleUtilKotlin
import com.sydato.models.User
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class AllGuestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs), AbstractDetailsGuestPresenter.Model {

    private val adapter = DetailsGuestAdapter(context)
    private val api = RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)
    private val presenter: AllGuestPresenter = AllGuestPresenter(
        adapter,
        api,
        this
    )

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).adapter = this.adapter
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).addItemDecoration(adapter.getHeaderDecor())
    }

    /**
     * When adHocScheduleItem is null, the meeting id passed on is null, so no network request is
     * made.
     */
    fun onCreate(adHocScheduleItemId: Long?, guide: Guide) {
        val adHocScheduleItem: AdHocScheduleItem? =
            ScheduleUtilKotlin.getAdHocScheduleItem(context, guide.guideId.toLong(), adHocScheduleItemId)
        val invitations: List<MeetingInvitation> =
            ScheduleUtil.getAllRelevantInvitations(context, adHocScheduleItem)
        val guestList = adHocScheduleItem?.guestList
        // Wires the list before presenter.init pushes the first rows into the adapter.
        initRecyclerView()
        val owner: User? = ScheduleUtilKotlin.getAdHocScheduleItemOwner(context, adHocScheduleItem)
        presenter.init(
            adHocScheduleItem?.meetingId,
            owner,
            invitations,
            ScheduleUtil.getUsersFromCache(context, guestList, guide.productIdentifier)
        )
    }

    /**
     * Called from the presenter's callback only when a response is successful.
     */
    override fun saveInvitations(invitations: List<MeetingInvitation>?) {
        MeetingInvitationUtil.saveMeetingInvitationsAndClear(context, invitations)
    }
}
