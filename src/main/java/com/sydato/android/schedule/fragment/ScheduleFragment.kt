/*
 * Shows one day's guide events in a RecyclerView, loading rows in the background and switching
 * between a progress bar, the list and an empty state. init reads the date and track filters from
 * the fragment arguments, builds a query and starts a load. onItemsLoaded then either builds the
 * adapter or refreshes it. Reloads come from EventBus events, registered between onCreateView and
 * onDestroyView, and from broadcast messages, registered between onResume and onPause. Row taps go
 * through onAddToMySchedule to the parent ScheduleContainerFragment, which does the actual add or
 * remove.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent
import com.sydato.android.app.fragment.UnregisterDialog
import com.sydato.android.app.fragment.UnwaitlistDialog
import com.sydato.android.controller.Now
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.network.EventsForDateQuery
import com.sydato.android.network.LoadItems
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersDecoration
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.util.eventbus.Event
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

class ScheduleFragment : GuideFragment(), MessageListener, LoadItems.Listener, ScheduleAdapter.OnAddToMyScheduleListener {

    override fun guideFragmentHasOptionsMenu() = false

    override fun elevateToolbar() = false

    /**
     * Reloads the rows through loadEvents.
     */
    class Refresh : Event()

    /**
     * Redraws the current rows without reloading them.
     */
    class NotifyDataSetChanged : Event()

    /**
     * Carries argument changes, such as new track filters, that are merged in before init runs
     * again.
     */
    class RefreshTracks(var arguments: Bundle): Event()

    /**
     * Set from the "date" argument in init and null until then. It is also passed to the Now
     * checks, so the scroll to the current time only happens for the matching day.
     */
    private var date: LocalDate? = null
    private var query: EventsForDateQuery? = null
    private var toast: Toast? = null

    /**
     * Non-null while a load is queued or running. loadEvents uses this to start at most one load
     * at a time, and onItemsLoaded clears it.
     */
    private var loadItems: LoadItems? = null
    private var adapter: ScheduleAdapter? = null

    /**
     * Created on the first onResume and reused on later resumes.
     */
    private var messageManager: MessageManager? = null

    /**
     * Uses requireView, so it must run after the view exists. A disabled date shows the empty
     * state and never loads.
     */
    override fun init(guide: Guide) {
        super.init(guide)
        requireView().findViewById<SpaceAwareEmptyState>(R.id.emptyState).setTitle(getString(R.string.SCHEDULE_NO_EVENTS))
        refreshEmptyState(!isEnabled)
        if (isEnabled) {
            // Throws if an enabled date has no "date" argument.
            date = arguments!!.getSerializable("date") as LocalDate?
            query = initQuery(date!!)
            // On the first load the spinner covers the list. When an adapter already exists, the
            // old rows stay visible while the new ones load.
            if (adapter == null) {
                showLoading(true, null)
            } else {
                showLoading(false, date)
            }
            loadEvents()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshTracks) {
        // Keys in the event bundle overwrite existing ones and other keys are kept, so the query
        // rebuilt in init uses the merged track filters.
        arguments!!.putAll(event.arguments)
        init(guide)
    }

    /**
     * Decision table: already added and registration required leads to a confirmation dialog;
     * added only removes the event; registration only sets the event's dates in the guide's time
     * zone and then adds it; neither simply adds it.
     */
    override fun onAddToMySchedule(context: Context, position: Int) {
        val rowData = adapter!!.rowData.get(position)
        if (rowData.isAdHocEvent) {
            // there isn't any action to perform on ad-hoc events
            return
        }
        val guideEvent = rowData.guideEvent
        // A blocked row changes nothing and may show a toast explaining why.
        if (!adapter!!.isCheckItemAllowed(position)) {
            showToastHelper(position)
            return
        }
        val isAddedToMySchedule = ScheduleUtil.isAddedToMySchedule(context, adapter!!.getItemId(position))
        val registrationRequired = adapter!!.getRegistrationRequired(position)
        if (isAddedToMySchedule && registrationRequired) {
            showConfirmation(guideEvent)
        } else if (isAddedToMySchedule) {
            removeFromSchedule(context, guideEvent)
        } else if (registrationRequired) {
            guideEvent.initDates(guide.summary.dateTimeZone)
            addToSchedule(guideEvent)
        } else {
            addToSchedule(guideEvent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so handlers that touch the view only
        // run while it exists.
        EventBus.getDefault().register(this)
        val layout = inflater.inflate(
                R.layout.schedule_list_fragment, container, false)

        if (isMySchedule) {
            val paddingBottom = resources.getDimensionPixelSize(R.dimen.schedule_list_bottom_padding)
            // the fragment's view isn't set yet, so look the list up in the inflated layout
            val list = layout.findViewById<RecyclerView>(R.id.recycler)
            list?.setPadding(0, 0, 0, paddingBottom)
            list?.clipToPadding = false
        }

        return layout
    }

    override fun onDestroy() {
        // Cancels a pending load so it does not report back to a destroyed fragment.
        if (loadItems != null) {
            loadItems!!.cancel()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * A null result or a missing context leaves the UI unchanged. An empty list shows the empty
     * state. The adapter is rebuilt when none exists or when a recreated RecyclerView has lost it;
     * otherwise the rows are refreshed in place.
     */
    override fun onItemsLoaded(items: List<ScheduleRowData>?) {
        val context = context
        if (items != null && context != null) {
            if (items.isEmpty()) {
                refreshEmptyState(true)
            } else if (adapter == null || recyclerView?.adapter == null) {
                initAdapter(items)
                showLoading(false, date)
                hideEmptyState()
            } else {
                adapter!!.refresh(items)
                hideEmptyState()
            }
        }
        // Cleared on every outcome, including null, so the next loadEvents can start a new load.
        loadItems = null
    }

    /**
     * Called for "MY_SCHEDULE_ITEM" broadcasts while the fragment is resumed.
     */
    override fun onMessage() {
        loadEvents()
    }

    override fun onPause() {
        unregisterToMessageManager()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        registerToMessageManager()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Refresh) {
        loadEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyDataSetChanged) {
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Now.ShowNowTime) {
        // Only scrolls when the current-time jump is still pending for this fragment's date.
        if (Now.isNowTimePending(date)) {
            showNowTime()
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CapacityRefreshEvent) {
        // Does nothing before the first rows have loaded.
        adapter?.refreshItem(event.guideEvent);
    }

    private fun initAdapter(rows: List<ScheduleRowData>) {
        adapter = ScheduleAdapter(
            context!!,
            guide.summary.dateTimeZone,
            isMySchedule,
            rows
        )
        adapter!!.listener = this
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Sticky section headers are drawn from the same adapter's data.
        recyclerView?.addItemDecoration(StickyRecyclerHeadersDecoration(adapter!!))
        recyclerView?.smoothScrollToPosition(0)
    }

    private fun initQuery(date: LocalDate): EventsForDateQuery {
        // The query combines the date, HOUR_OFFSET, the guide id, the track filters from the
        // arguments and the guide's time zone.
        return EventsForDateQuery(date, HOUR_OFFSET, guide.guideId, ScheduleUtil.getTracks(arguments),
                guide.summary.dateTimeZone)
    }

    private val isAttending: Boolean get() = ScheduleUtil.isAttending(arguments)

    private val isEnabled: Boolean get() = arguments!!.getBoolean("isEnabledDate", false)

    private val isMySchedule: Boolean get() = arguments!!.getBoolean("isMySchedule", false)

    /**
     * Looked up from the current view on each access, so it is null when the view is gone and
     * callers use safe calls.
     */
    private val progressBar: ProgressBar? get() = view?.findViewById(R.id.progress)

    private val recyclerView: RecyclerView? get() = view?.findViewById(R.id.recycler)

    private fun getLoadItems(): LoadItems {
        // Picks the attending-only loader or the all-events loader. Both receive the negation of
        // the "isScheduleTrack" flag.
        return if (isAttending) {
            LoadItems.getLoadAttending(query, date, HOUR_OFFSET, guide, activity!!.applicationContext, this,
                    !(arguments!!.getBoolean("isScheduleTrack")))
        } else {
            LoadItems.getLoadAll(query, date, HOUR_OFFSET, guide, activity!!.applicationContext, this,
                    !(arguments!!.getBoolean("isScheduleTrack")))
        }
    }

    private fun addToSchedule(event: GuideEvent) {
        (parentFragment as ScheduleContainerFragment).addToSchedule(event)
    }

    private fun hideEmptyState() {
        recyclerView?.visibility = View.VISIBLE
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.emptyScroll)
        scrollView.visibility = View.GONE
    }

    private fun loadEvents() {
        // Skips the load when the fragment is detached, a load is already in flight, or the date
        // is disabled.
        if (activity != null && loadItems == null && isEnabled) {
            loadItems = getLoadItems()
            loadItems!!.queueSerial()
        }
    }

    private fun refreshEmptyState(isEmpty: Boolean) {
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.emptyScroll)
        scrollView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        // When not empty, both the list and the progress bar are made visible; showLoading later
        // decides between them.
        recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        progressBar?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun registerToMessageManager() {
        if (messageManager == null) {
            messageManager = BroadcastMessageManager(context)
        }
        // Re-registering on each resume pairs with the unregister in onPause.
        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    private fun removeFromSchedule(context: Context, guideEvent: GuideEvent) {
        (parentFragment as ScheduleContainerFragment).removeSchedule(context, guideEvent)
    }

    private fun showLoading(show: Boolean, date: LocalDate?) {
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
        // Either the progress bar or the list is shown, never both. When loading finishes, a
        // pending current-time jump for this date is also performed.
        recyclerView?.visibility = if (show) View.GONE else View.VISIBLE

        if (!show && Now.isNowTimePending(date)) {
            showNowTime()
        }
    }

    private fun showNowTime() {
        if (adapter == null) {
            return
        }

        val nowPosition = adapter!!.getNowPosition()
        // Position 0 is treated as "nothing to scroll to". For example, a returned position of 0
        // leaves the list where it is and keeps the jump pending, while 7 scrolls to row 7 and
        // marks the jump as shown.
        if (nowPosition > 0) {
            recyclerView?.scrollToPosition(nowPosition)
            Now.onNowTimeShown()
        }
    }

    private fun showConfirmation(guideEvent: GuideEvent) {
        val context = context
        // Events the user is waitlisted for get the unwaitlist dialog; others get the unregister
        // dialog. In both, the positive button removes the event and the negative button only
        // dismisses.
        if (ScheduleUtil.isOnWaitlist(context, guideEvent.id!!)) {
            UnwaitlistDialog.create(context, object: UnwaitlistDialog.Listener {
                override fun onNegative(dialog: DialogInterface) {
                    dialog.dismiss()
                }

                override fun onPositive(dialog: DialogInterface) {
                    removeFromSchedule(this@ScheduleFragment.context!!, guideEvent)
                    dialog.dismiss()
                }
            }).show()
        } else {
            UnregisterDialog.create(context, object: UnregisterDialog.Listener {
                override fun onNegative(dialog: DialogInterface) {
                    dialog.dismiss()
                }

                override fun onPositive(dialog: DialogInterface) {
                    removeFromSchedule(this@ScheduleFragment.context!!, guideEvent)
                    dialog.dismiss()
                }
            }).show()
        }
    }

    private fun showToastHelper(position: Int) {
        // A new toast is only shown when the previous one is no longer on screen, so repeated taps
        // don't stack toasts. A message id of 0 means the adapter has nothing to say.
        val isToastVisible = toast != null && toast!!.view != null && toast!!.view.isShown
        if (!isToastVisible) {
            @StringRes val message = adapter!!.getItemClickToastMessage(position)
            if (message != 0) {
                val context = context
                toast = Toast.makeText(context, context!!.getString(message), Toast.LENGTH_SHORT)
                toast!!.show()
            }
        }
    }

    private fun unregisterToMessageManager() {
        // Relies on onResume having created messageManager first.
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    companion object {

        /**
         * Passed unchanged to both the query and the loaders.
         */
        val HOUR_OFFSET = 4
    }

}
