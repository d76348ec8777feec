/*
 * Runs a schedule screen: a presenter-driven pager of days, plus a track filter, a "Now" action, a
 * button to create ad hoc events, and adding sessions to the user's schedule with conflict checks
 * and reminders. The fragment arguments Bundle holds the shared state: title, selected track ids,
 * last selected date and attending flag. The fragment rewrites these keys and then posts refresh
 * events so the day pages reload. onCreateView must run first, because it builds the presenter,
 * loads tracks and creates the registration API that later menu, resume and add calls dereference.
 * EventBus, the message manager and the permission listener are registered in onResume and
 * released in onPause.
 */
package com.sydato.android.schedule.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuItemCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.app.activity.guide.details.session.RegistrationApi
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationHelper
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationInteractor
import com.sydato.android.app.fragment.ScheduleConflictDialog
import com.sydato.android.appReview.persistence.AppReviewRequestManager
import com.sydato.android.controller.Now
import com.sydato.android.home.event.ContainerTitleViewSetEvent
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil
import com.sydato.android.schedule.details.view.TrackCircleBuilder
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.android.schedule.util.ScheduleConnectionsRequest
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.GBPermission
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideMenuItem
import com.sydato.persistence.guide.GuideTrackDao
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.migration.GuideGuideProvider
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.ui.component.ComponentEmptyState
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.component.filter.FilterActionButton
import com.sydato.ui.component.filter.FilterBottomSheetDialog
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.GuideTrackFilterItem
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

/**
 * Acts as the listener for broadcast messages, the reminder dialog, the filter dialog and
 * permission changes, so the dialogs report back through the override methods near the end of the
 * class.
 */
class ScheduleContainerFragment : GuideFragment(), MessageListener,
    SetReminderDialog.Listener, FilterBottomSheetDialog.Listener, PermissionManager.PermissionListener {

    /**
     * Set only in onCreateView; the meetingAdd and emptyState getters dereference it with !!, so
     * they work only after the layout is inflated.
     */
    private var parentView: View? = null
    /**
     * Created in onCreateView; onCreateOptionsMenu, onEvent and refresh all call into it and
     * therefore depend on the view already existing.
     */
    private lateinit var presenter: ScheduleContainerFragmentPresenter

    /**
     * Created lazily on the first resume and reused on later resumes.
     */
    private var messageManager : MessageManager? = null
    private var isScheduleTrack = false
    /**
     * Prevents a second reminder dialog from opening; cleared only in onReminderSet.
     */
    private var reminderBottomSheetShowing = false
    /**
     * Prevents stacked filter dialogs; every filter dialog callback clears it.
     */
    private var filterDialogShowing = false
    private lateinit var thisItem : GuideMenuItem
    private var myScheduleItem : GuideMenuItem? = null
    private var scheduleItem : GuideMenuItem? = null
    /**
     * All guide tracks sorted by name, filled by loadTracks; the filter menu is hidden when this
     * is empty.
     */
    private lateinit var tracks: List<FilterItem>
    /**
     * Lookup from track id to filter item, used to turn the comma-separated ids stored in the
     * arguments back into items.
     */
    private lateinit var trackMap: MutableMap<Long, FilterItem>
    /**
     * Current track selection; filterTracks writes its ids into the arguments, and the filter
     * button shows its size.
     */
    private var checkedTracks: MutableSet<FilterItem> = HashSet()
    /**
     * Matched in onActivityResult to recognise the result of the ad hoc creation screen.
     */
    private val createAdHocRequestCode = 4040

    private var limitedRegistrationInteractor: LimitedRegistrationInteractor? = null
    private var interactorListener: LimitedRegistrationHelper? = null
    private var registrationApi: RegistrationApi? = null
    /**
     * Session being added; it stays set while the reminder dialog is open and is cleared once the
     * alarm is set.
     */
    private var currentSession: GuideEvent? = null

    /**
     * Kept from onCreateOptionsMenu so visibility can be toggled later; while null the visibility
     * setters do nothing.
     */
    private var menu: Menu? = null
    private var filterButton: FilterActionButton? = null
  
    /**
     * Throttles schedule connection requests: at most one per interval unless a refresh has been
     * forced.
     */
    private val scheduleConnectionsUpdater: ScheduleConnectionsUpdater =
        object : ScheduleConnectionsUpdater {
            // System.nanoTime stamp of the last successfully queued request; 0 at start.
            private var lastUpdate = 0L
            private var forceUpdate = false
            // Compared with System.nanoTime differences, so this is 20 seconds expressed in
            // nanoseconds.
            private val FREQUENCY = 20000000000L

            // Example: a last update at t and a call at t plus 5 s gives 5,000,000,000 <
            // 20,000,000,000, so the call is throttled.
            private fun getNeedThrottle(): Boolean {
                val timeFromLastUpdate = System.nanoTime() - lastUpdate
                return timeFromLastUpdate < FREQUENCY
            }

            // Makes the next refresh bypass the throttle once, after the user's schedule changes.
            override fun needRefresh() {
                forceUpdate = true
            }

            // The stamp and the force flag are reset only after queue() returns, so if it throws,
            // a forced refresh is retried on the next call.
            override fun refresh() {
                if (!getNeedThrottle() || forceUpdate) {
                    // With no attached activity nothing is queued and the flags stay as they were.
                    if (activity != null) {
                        try {
                            ScheduleConnectionsRequest(activity, GlobalsUtil.GUIDE).queue()
                            lastUpdate = System.nanoTime()
                            forceUpdate = false
                        } catch (e: Exception) {
                            CrashLogger.logException(e)
                        }
                    }
                }
            }
        }

    /**
     * Delivered on the main thread and only while resumed, because this fragment registers with
     * EventBus in onResume; it reloads the pages and rechecks whether the Now button applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msue: MyScheduleUpdateEvent) {
        onMessage()
        setNowMenuItemVisible(presenter.shouldEnableNowButton())
    }

    /**
     * Forces the next connections refresh, then sets the alarm notifyTime minutes before the
     * event.
     */
    private fun addToMySchedule(event: GuideEvent, notifyTime : Int) {
        scheduleConnectionsUpdater.needRefresh()
        ScheduleUtil.setAlarm(notifyTime, event, GuideGuideProvider(guide), context, true)
    }

    /**
     * Handles plain conflicts for non-limited sessions: confirming continues to the reminder or
     * alarm step, cancelling drops the add.
     */
    private fun showConflictDialog(events : List<GuideEvent>) {
        val scheduleConflictDialog = ScheduleConflictDialog(context)
        val scheduleConflictListener = object : ScheduleConflictDialog.Listener {
            override fun onNegative() {
                scheduleConflictDialog.dismiss()
            }
            override fun onPositive() {
                showBottomSheetOrSetAlarm()
                scheduleConflictDialog.dismiss()
            }
        }

        scheduleConflictDialog.apply {
            setConflictsAreLocal(true)
            setListener(scheduleConflictListener)
            setAddingMultipleEvents(false)
            setGuideEvents(events)
        }

        scheduleConflictDialog.show()
    }

    /**
     * Preset conflicts block the add: both buttons only dismiss, and the session is not added.
     */
    private fun showPresetConflictDialog(events: List<GuideEvent>) {
        val foregroundConflictDialog = ScheduleConflictDialog(context).apply {
            setListener(object : ScheduleConflictDialog.Listener {
                override fun onNegative() {
                    dismiss()
                }

                override fun onPositive() {
                    dismiss()
                }
            })
            setConflictsArePreset(true)
            setGuideEvents(events)
            setAddingMultipleEvents(false)
        }
        foregroundConflictDialog.show()
    }

    /**
     * Entry point for adding a session. currentSession is set first because
     * showBottomSheetOrSetAlarm and onReminderSet read it later.
     */
    fun addToSchedule(session: GuideEvent) {
        currentSession = session

        if (ScheduleUtil.isLimitedEvent(session)) {

            // The helper's view refresh listener is a no-op; the schedule reloads through
            // MyScheduleUpdateEvent and broadcast messages instead.
            interactorListener = LimitedRegistrationHelper(context, GlobalsUtil.GUIDE!!.guideId, GlobalsUtil.GUIDE!!.productIdentifier, currentSession)
            interactorListener!!.setViewRefreshListener { }

            // Needs registrationApi from onCreateView and a guide product identifier, so this
            // branch runs only after the view exists.
            limitedRegistrationInteractor = LimitedRegistrationInteractor(
                context!!,
                registrationApi!!,
                interactorListener!!,
                session,
                guide.productIdentifier!!,
                BaseSessionState.getInstance().data)

            // When ScheduleUtil.hasLimitedMyScheduleConflicts returns true, registration or
            // waitlisting runs immediately without a dialog; only the false branch looks up
            // individual conflicts.
            if (ScheduleUtil.hasLimitedMyScheduleConflicts(activity, session, GlobalsUtil.GUIDE)) {
                limitedRegistrationInteractor!!.registerOrWaitlist()
                AppReviewRequestManager.get().logSessionAdded(context!!)
            } else {
                val sessions = ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)
                val presetSessions = getPresetScheduleConflicts(sessions)
                // Order matters: no conflicts registers at once, any preset conflict blocks, and
                // other conflicts ask the user to confirm.
                when {
                    sessions.isEmpty() -> {
                        limitedRegistrationInteractor!!.registerOrWaitlist()
                        AppReviewRequestManager.get().logSessionAdded(context!!)
                    }
                    presetSessions.isNotEmpty() -> {
                        showPresetConflictDialog(presetSessions)
                    }
                    else -> {
                        val scheduleConflictDialog = ScheduleConflictDialog(context).apply {
                            val scheduleConflictListener = object : ScheduleConflictDialog.Listener {
                                override fun onNegative() {
                                    dismiss()
                                }

                                override fun onPositive() {
                                    limitedRegistrationInteractor!!.registerOrWaitlist()
                                    dismiss()
                                    // Qualified with the fragment because inside apply an
                                    // unqualified context would resolve against the dialog.
                                    AppReviewRequestManager.get().logSessionAdded(this@ScheduleContainerFragment.context!!)

                                }
                            }

                            setListener(scheduleConflictListener)
                            setAddingMultipleEvents(false)
                            setGuideEvents(sessions)
                        }

                        scheduleConflictDialog.show()
                    }
                }
            }
        } else {
            // Preset conflicts are checked before plain ones, so with two conflicts of which one
            // is preset, the blocking dialog shows only the preset one.
            val sessions = ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)
            val presetSessions = getPresetScheduleConflicts(sessions)
            when {
                presetSessions.isNotEmpty() -> {
                    showPresetConflictDialog(presetSessions)
                }
                sessions.isNotEmpty() -> {
                    showConflictDialog(sessions)
                }
                else -> {
                    showBottomSheetOrSetAlarm()
                }
            }
        }
    }

    /**
     * Opens a new database app session on each call and narrows the conflicts to preset schedule
     * items; a null session passes a null DAO on.
     */
    private fun getPresetScheduleConflicts(conflicts: List<GuideEvent>): List<GuideEvent> {
        val appSession = GuidebookDatabase(context).newAppSession()
        return ScheduleUtil.filterOnlyPresetConflicts(conflicts, appSession?.myScheduleItemDao)
    }

    /**
     * Past sessions skip the reminder: they are added with 0 minutes, logged and cleared at once.
     * Future sessions open the reminder dialog, which finishes in onReminderSet.
     */
    private fun showBottomSheetOrSetAlarm() {
        if (!ScheduleUtil.isEventInPast(currentSession)) {
            if(reminderBottomSheetShowing){
                return
            }
            reminderBottomSheetShowing = true
            val reminderBottomSheet = SetReminderDialog(
                context!!,
                currentSession!!.userZonedStartTime.toDate(),
                this
            )
            reminderBottomSheet.show()
        } else {
            addToMySchedule(currentSession!!, 0)
            AppReviewRequestManager.get().logSessionAdded(context!!)
            currentSession = null
        }
    }

    /**
     * The dialog receives the current tracks and selection; it reports back through
     * onFiltersCleared, onFiltersUpdated or onFilterDialogDismissed, each of which clears the
     * flag.
     */
    private fun showFilterDialog() {
        if (!filterDialogShowing) {
            FilterBottomSheetDialog(requireContext(), tracks, checkedTracks, this).show()
            filterDialogShowing = true
        }
    }

    /**
     * Always forces the next connections refresh, but removes the session only when a guide is
     * loaded, using the application context.
     */
    fun removeSchedule(context: Context, session: GuideEvent) {
        scheduleConnectionsUpdater.needRefresh()
        if (GlobalsUtil.GUIDE != null) {
            ScheduleUtil.removeSchedule(context.applicationContext, session,
                GlobalsUtil.GUIDE!!.productIdentifier)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the system does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The findItem check keeps the avatar menu from being inflated twice when another fragment
        // has already added it.
        if (Build.isLoginEnabled(context) && menu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu)
        }

        addTrackFilterButton(menu, inflater)

        // Added in code and always shown as an action; whether it is visible is decided by the
        // presenter just below.
        val now = menu.add(Menu.NONE, R.id.now, Menu.NONE, R.string.NOW)
        MenuItemCompat.setShowAsAction(now, MenuItem.SHOW_AS_ACTION_ALWAYS)

        this.menu = menu
        // The filter shows only on the full schedule, not in attending mode or on a schedule
        // track, and only when tracks exist; this reads tracks, so onCreateView must have run.
        setFilterMenuItemVisible(
            !isAttending && !isScheduleTrack && tracks.isNotEmpty()
        )

        setNowMenuItemVisible(presenter.shouldEnableNowButton())

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The item uses a custom action view, which receives its own clicks, so the button gets a
     * separate listener that opens the same dialog as onOptionsItemSelected.
     */
    private fun addTrackFilterButton(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.filter_menu, menu)

        filterButton = menu.findItem(R.id.track_filter).actionView as FilterActionButton
        filterButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showFilterDialog()
            }
        })

        filterButton?.let { it.setFilterCount(checkedTracks.size, false) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.schedule_activity, container, false)

        // Launches ad hoc event creation with the request code that onActivityResult checks.
        meetingAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivityForResult(
                    CreateAdHocEventActivity.makeIntent(
                        context,
                        guide.guideId
                    ), createAdHocRequestCode
                )
            }
        })

        setFabVisibility()

        configureEmptyState()

        // Needed by addToSchedule for limited registration sessions.
        registrationApi = RetrofitProvider.newApi(
            RegistrationApi::class.java,
            Settings.getAPIHost(context))

        thisItem = menuItemsPersistence.currentItem
        myScheduleItem = menuItemsPersistence.myScheduleMenuItem
        scheduleItem = menuItemsPersistence.scheduleMenuItem
        // A schedule track replaces scheduleItem, so titles and setMySchedule use the track's own
        // menu item.
        isScheduleTrack = ScheduleUtil.isScheduleTrack(thisItem)

        if (isScheduleTrack) {
            scheduleItem = thisItem
        }

        // Pulls down the user's schedule and ad hoc events from the server before the pages
        // render.
        ScheduleUtil.syncDown(context, BaseSessionState.getInstance())
        AdHocScheduleUtil.syncDown(context)

        // Arguments are saved before the track list and selection are read from them.
        ScheduleUtil.saveOriginalArguments(arguments)
        // Must run before getSelectedTracks, which resolves ids through trackMap.
        loadTracks()
        checkedTracks = getSelectedTracks()

        // For schedule tracks getTitle uses the first checked track, so it has to come after
        // checkedTracks is set.
        var title: String? = if (isScheduleTrack) getTitle() else scheduleItem?.name

        val activity = activity as AppCompatActivity
        val myScheduleName = myScheduleItem?.name
        val date: LocalDate = getInitialDate()
        presenter = ScheduleContainerFragmentPresenter(
            parentView!!,
            this,
            activity,
            myScheduleName,
            title,
            date,
            isScheduleTrack
        )
        // The presenter stays registered for the life of the view and is unregistered in
        // onDestroyView.
        EventBus.getDefault().register(presenter)
        refresh()

        // The same themed color goes on the root and on the pager so no default background shows
        // between pages.
        val color = AppThemeUtil.getColor(requireContext(), R.color.app_bgd)
        parentView!!.setBackgroundColor(color)
        presenter.viewPager.setBackgroundColor(color)
        return parentView
    }

    /**
     * Maps a pager position to its date and selects it with animation; the !! assumes every
     * position has a date.
     */
    fun onPageSelected(page: Int) {
        val currentlySelectedDate = presenter.getDateFromPagePosition(page)
        presenter.setSelectedDate(currentlySelectedDate!!, true)
    }

    /**
     * Removes the track logo that updateActionBarTitle may have set, so it does not stay on the
     * shared action bar.
     */
    override fun onDestroyView() {
        ActionBarUtil.removeLogo(activity as AppCompatActivity)
        EventBus.getDefault().unregister(presenter)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(sce: ContainerTitleViewSetEvent) {
        updateActionBarTitle()
    }

    /**
     * Attending mode shows the empty My Schedule message; otherwise the empty state means the
     * filter has no results.
     */
    private fun configureEmptyState() {
        emptyState.setTitle(getString(
            if (isAttending)
                R.string.MY_SCHEDULE_NO_EVENTS
            else
                R.string.SCHEDULE_FILTER_NO_RESULTS
        ))
    }

    /**
     * Joins the selected ids with commas, e.g. ids 3 and 7 give "3,7", and an empty selection
     * gives "". HashSet order means the ids are not sorted.
     */
    private fun filterTracks() {
        val sb = StringBuilder()
        val ids = ArrayList<Long>(checkedTracks.map { it.id })
        for (i in ids.indices) {
            sb.append(ids[i])
            if (i < ids.size - 1) {
                sb.append(',')
            }
        }

        // The arguments are where ScheduleUtil.getTracks and the day pages read the filter from.
        arguments!!.putString(tracksKey, sb.toString())
        refreshTracks()
    }

    /**
     * Reads every track ordered by name, wraps each one as a filter item and indexes them by id.
     */
    private fun loadTracks() {
        val db = guide.getDatabase(context)
        val session = db.session
        val dao = session.guideTrackDao
        val queryBuilder = dao.queryBuilder()
        queryBuilder.orderAsc(GuideTrackDao.Properties.Name)
        val allTracks = queryBuilder.list()

        val filterTracks = ArrayList<FilterItem>()
        for (track in allTracks) {
            filterTracks.add(GuideTrackFilterItem(track))
        }
        tracks = filterTracks

        trackMap = HashMap()
        for (track in tracks) {
            trackMap[track.id] = track
        }
    }

    /**
     * Each stored id must exist in trackMap, because the lookup is dereferenced with !!.
     */
    private fun getSelectedTracks(): MutableSet<FilterItem> {
        val trackIds = ScheduleUtil.getTracks(arguments!!)
        val selectedTracks = HashSet<FilterItem>()
        for (id in trackIds) {
            selectedTracks.add(trackMap[id]!!)
        }
        return selectedTracks
    }

    /**
     * Posts an explicit Now event and reports the click as handled.
     */
    private fun onNowClicked(): Boolean {
        Now.ShowNowDateExplicit().post()
        return true
    }

    /**
     * Posts a copy of the arguments without the date, so the pages do not jump to a stale date;
     * the fragment's own arguments keep it, and showLastSelectedDate restores it afterwards.
     */
    private fun refreshTracks() {
        presenter.refresh()
        val args = Bundle(arguments)
        args.remove(dateKey)
        ScheduleFragment.RefreshTracks(args).post()
        filterButton?.setFilterCount(checkedTracks.size, true)
        showLastSelectedDate()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId

        if (itemId == R.id.now) {
            return onNowClicked()
        } else if (itemId == R.id.track_filter) {
            showFilterDialog()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Undoes in turn each registration made in onResume.
     */
    override fun onPause() {
        unregisterToMessageManager()
        EventBus.getDefault().unregister(this)
        PermissionManager.getInstance().removePermissionListener(this)
        super.onPause()
    }

    /**
     * Registers first so that updates posted during the following refresh reach this fragment; the
     * connections refresh is throttled.
     */
    override fun onResume() {
        super.onResume()
        registerToMessageManager()
        EventBus.getDefault().register(this)

        PermissionManager.getInstance()
            .addPermissionListener(this, guide.productIdentifier, GBPermission.GUIDE_VERIFY_ATTENDEE)

        presenter.setPickerMode()
        scheduleConnectionsUpdater.refresh()
        refresh()
        updateActionBarTitle()
    }

    /**
     * Uses a start date stored on the activity when there is one, otherwise today.
     */
    private fun getInitialDate(): LocalDate {
        val initialDate: LocalDate
        if (activity != null && ScheduleUtil.hasStartDate(activity)) {
            initialDate = ScheduleUtil.getStartDate(activity)
        } else {
            initialDate = LocalDate.now()
        }
        return initialDate
    }

    /**
     * Recomputes the presenter's dates, tells every day page to reload, then selects the last or
     * initial date again.
     */
    fun refresh() {
        presenter.refreshDates()
        ScheduleFragment.Refresh().post()
        showLastSelectedDate()
    }

    /**
     * Called for MY_SCHEDULE_ITEM broadcasts and for MyScheduleUpdateEvent; the connections
     * refresh is still throttled unless it was forced.
     */
    override fun onMessage() {
        scheduleConnectionsUpdater.refresh()
        refresh()
    }

    /**
     * A negative notifyTime becomes 0, so -1 sets the alarm at the start time; the session is
     * cleared after the alarm is set.
     */
    override fun onReminderSet(notifyTime: Int) {
        reminderBottomSheetShowing = false
        scheduleConnectionsUpdater.needRefresh()
        val minutesToSet = if (notifyTime >= 0) notifyTime else 0

        addToMySchedule(currentSession!!, minutesToSet)
        currentSession = null
    }

    override fun onFilterDialogDismissed() {
        filterDialogShowing = false
    }

    /**
     * Clearing stores "" under the tracks key and reloads the pages.
     */
    override fun onFiltersCleared() {
        filterDialogShowing = false
        checkedTracks.clear()
        filterTracks()
    }

    /**
     * Keeps the dialog's set itself rather than a copy, so a later clear() acts on that same set.
     */
    override fun onFiltersUpdated(selectedTracks: MutableSet<FilterItem>) {
        filterDialogShowing = false
        checkedTracks = selectedTracks
        filterTracks()
    }

    /**
     * The manager is built once from the activity and reused on later resumes.
     */
    private fun registerToMessageManager() {
        if (messageManager == null)
            messageManager = BroadcastMessageManager(activity)
        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    private fun unregisterToMessageManager() {
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    /**
     * Order of choice: first checked track on a schedule track, then the stored title, then the My
     * Schedule or first Schedule menu item name, then the SCHEDULE string.
     */
    private fun getTitle(): String {
        val args = arguments!!
        var title: String? = args.getString(titleKey)

        // for schedule tracks with a selected track, use the track name
        if (isScheduleTrack && checkedTracks.isNotEmpty()) {
            title = checkedTracks.first().title
        // otherwise, without a title, use the menu item name
        } else if (title.isNullOrEmpty()) {
            title = if (isAttending)
                myScheduleItem?.name
            else
                GuideUtil.getFirstMenuItemNameWithPurpose(context!!, guide!!, "Schedule")

            if (title.isNullOrEmpty()) {
                title = getString(R.string.SCHEDULE)
            }
        }

        return title!!
    }

    /**
     * Read from the arguments on each access, so setAttending changes take effect at once.
     */
    private val isAttending: Boolean
        get() = ScheduleUtil.isAttending(arguments)

    fun setScheduleTrack(scheduleTrack: Boolean) {
        isScheduleTrack = scheduleTrack
    }

    /**
     * Rewrites the title and filter in the arguments, toggles attending mode, then rebuilds the
     * menu, title, pages, empty state, FAB and filter visibility.
     */
    fun setMySchedule(myScheduleSelected: Boolean) {
        if (myScheduleSelected) {
            // schedule tracks keep their own title
            if (isScheduleTrack) {
                arguments!!.putString(titleKey, scheduleItem!!.name)
            } else {
                // use the "My Schedule" menu item name as the title and clear the track filter
                arguments!!.putString(titleKey, myScheduleItem!!.name)
                // Only the arguments key is cleared; checkedTracks is kept, so switching back lets
                // filterTracks write the same ids again.
                arguments!!.putString(tracksKey, null)
            }
        } else {
            // ensure we use the schedule name
            arguments!!.putString(titleKey, scheduleItem!!.name)
        }

        // first check if menu invalidation is needed
        val shouldInvalidateMenu = isAttending != myScheduleSelected
        // Must follow the comparison above, or the menu would never be invalidated.
        setAttending(myScheduleSelected)

        if (shouldInvalidateMenu) {
            activity!!.supportInvalidateOptionsMenu()
        }

        updateActionBarTitle()

        // My Schedule posts the cleared filter; the full schedule reserialises checkedTracks
        // first.
        if (myScheduleSelected) {
            refreshTracks()
        } else {
            filterTracks()
        }

        configureEmptyState()
        setFabVisibility()
        setFilterMenuItemVisible(
            !isAttending && !isScheduleTrack && tracks.isNotEmpty()
        )
    }

    private fun setAttending(attending: Boolean) {
        ScheduleUtil.setIsAttending(arguments, attending)
    }

    /**
     * Both view getters look up the view again on each access and need parentView set.
     */
    private val meetingAdd: FloatingActionButton
        get() = parentView!!.findViewById(R.id.meetingAdd)

    private val emptyState: ComponentEmptyState
        get() = parentView!!.findViewById<SpaceAwareEmptyState>(R.id.empty)

    private fun setFabVisibility() {
        if (isScheduleTrack) {
            meetingAdd.hide()
        } else {
            meetingAdd.show()
        }
    }

    /**
     * The stored start date is used once and then cleared, so later calls post the implicit Now
     * event instead.
     */
    private fun showInitialDate() {
        if (activity == null) {
            return
        }
        if (ScheduleUtil.hasStartDate(activity)) {
            val startDate = ScheduleUtil.getStartDate(activity)
            presenter.setSelectedDate(startDate, animate = false)
            ScheduleUtil.clearStartDate(activity)
        } else {
            Now.ShowNowDateImplicit().post()
        }
    }

    /**
     * A date saved in the arguments wins over the initial date; the pages are not animated.
     */
    private fun showLastSelectedDate() {
        val args = arguments!!
        val lastSelectedDate = args.getSerializable(dateKey) as LocalDate?
        if (lastSelectedDate == null) {
            showInitialDate()
        } else {
            presenter.setSelectedDate(lastSelectedDate, animate = false)
        }
    }

    /**
     * Expects the Now item to exist whenever the menu has been saved.
     */
    private fun setNowMenuItemVisible(isVisible: Boolean) {
        menu?.let {
            val nowItem = it.findItem(R.id.now)
            nowItem.isVisible = isVisible
        }
    }

    private fun setFilterMenuItemVisible(isVisible: Boolean) {
        menu?.let {
            val filterItem = it.findItem(R.id.track_filter)
            filterItem.isVisible = isVisible
        }
    }

    fun isScheduleTrack(): Boolean {
        return isScheduleTrack
    }

    /**
     * Looked up by guide id on each access.
     */
    private val menuItemsPersistence: MenuItemsPersistence
        get() = Persistence.MENU_ITEMS_PERSISTENCE.get(guide.guideId.toLong()) as MenuItemsPersistence

    /**
     * On a schedule track, the first checked track's color is drawn as a 16 dp circle logo; an
     * empty color skips the logo but still sets the title.
     */
    private fun updateActionBarTitle() {
        if (isScheduleTrack) {
            val radius = DimensionUtil.dpToPx(requireContext(), 16f)
            val colorValue = checkedTracks.first().colorHexValue
            if (!colorValue.isNullOrEmpty()) {
                val logo = TrackCircleBuilder(
                    context!!,
                    Color.parseColor(colorValue),
                    radius
                ).build()
                ActionBarUtil.setLogo(activity as AppCompatActivity, logo)
            }
        }

        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = getTitle()
    }

    /**
     * Only an OK result with data is handled; the createdDate extra is parsed as an ISO local
     * date, that day is selected and the pages reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == createAdHocRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val createdDate = LocalDate.parse(it.getStringExtra("createdDate"))
                    DaySelectedEvent(createdDate).post()
                    refresh()
                }
            }
        }
    }

    /**
     * Overrides the base fragment hook to keep the toolbar flat on this screen.
     */
    override fun elevateToolbar(): Boolean {
        return false
    }

    /**
     * Reacts only when attendee verification is granted, and starts the role screen only if
     * shouldShow agrees for this guide and user.
     */
    override fun onPermissionChanged(permission: GBPermission, granted: Boolean) {
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && granted) {
            val startRoleGranted = AttendanceManagerRoleGrantedActivity.shouldShow(
                requireContext(),
                guide,
                GlobalsUtil.CURRENT_USER
            )

            if (startRoleGranted) {
                AttendanceManagerRoleGrantedActivity.start(requireContext(), guide, GlobalsUtil.CURRENT_USER!!)
            }
        }
    }

    /**
     * Lets the throttled updater be declared as an object with its own state.
     */
    private interface ScheduleConnectionsUpdater {
        fun needRefresh()
        fun refresh()
    }

    /**
     * Keys of the argument entries that this fragment and the day pages share.
     */
    companion object {
        const val dateKey = "date"
        const val titleKey = "title"
        const val tracksKey = "tracks"
        const val isScheduleTrackKey = "isScheduleTrack"
    }
}
