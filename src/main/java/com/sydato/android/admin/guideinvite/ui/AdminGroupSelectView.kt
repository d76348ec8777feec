/*
 * Screen for choosing invite groups: a searchable list, chips for the current selection, and a
 * save button that returns the selection to AdminGroupSelectActivity. It builds its own
 * AdminGroupSelectPresenter, acts as that presenter's View, and forwards list taps and search
 * events to it. An ActivityObserver registered in onFinishInflate loads the initial and current
 * selections into the presenter, from saved state or the launching intent, and saves both back.
 * Groups are requested only when onCreate is called with a guide id.
 */
package com.sydato.android.admin.guideinvite.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.sydato.android.R
import com.sydato.android.admin.guideinvite.activity.AdminGroupSelectActivity
import com.sydato.android.admin.guideinvite.adapter.AdminGroupSelectAdapter
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.presenter.AdminGroupSelectPresenter
import com.sydato.android.admin.guideinvite.util.GuideInviteApi
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.SlidingSnackbar
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class AdminGroupSelectView : FrameLayout, AdminGroupSelectPresenter.View, AdminGroupSelectAdapter.GroupSelectedListener, SearchViewPresenter.SearchListener {
    private val adapter = AdminGroupSelectAdapter(this)
    private val presenter: AdminGroupSelectPresenter
    /**
     * Clearing the search is handled as an empty query, so the presenter gets applyQuery("") and
     * the list scrolls back to the top.
     */
    override fun onClear() {
        onQueryChanged("")
    }

    /**
     * Hides the search view and resets the query, so the list no longer stays filtered after the
     * search closes.
     */
    override fun onBack() {
        val searchView = findViewById<ComponentSearchView>(R.id.searchView)
        searchView.visibility = View.INVISIBLE
        onClear()
    }

    override fun groupSelected(item: AdminInviteGroup) {
        presenter.groupSelectedFromList(item)
    }

    override fun setAdapterItems(items: List<AdminInviteGroup>?) {
        adapter.setItems(items)
    }

    /**
     * The presenter is built here and given this view right away, so it exists before
     * onFinishInflate registers the observer that uses it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val api = RetrofitProvider.newBuilderApi(GuideInviteApi::class.java)

        presenter = AdminGroupSelectPresenter(api)
        presenter.view = this
    }

    fun onCreate(guideId: Int) {
        presenter.getGroups(guideId)
    }

    fun hasUnsavedChanges(): Boolean {
        return presenter.hasUnsavedChanges()
    }

    override fun showUnknownError() {
        val snackbar = findViewById<SlidingSnackbar>(R.id.snackbar)
        snackbar.showText(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
    }

    /**
     * Reads and writes both selections under the keys "INITIAL_GROUP_SELECTION" and
     * "CURRENT_GROUP_SELECTION"; the launching intent must use the first key.
     */
    class ActivityObserver(private val ctx: Context,
                           private val presenter: AdminGroupSelectPresenter) : ActivityDelegate.Observer() {

        /**
         * A null array gives an empty list, and null or non-AdminInviteGroup entries are skipped.
         * For example, [g1, null, g2] becomes [g1, g2].
         */
        private fun toAdminInviteGroupList(parcelableArray: Array<out Parcelable?>?): List<AdminInviteGroup> {
            val inviteGroups = ArrayList<AdminInviteGroup>()

            parcelableArray?.apply {
                for (p in parcelableArray) {
                    if (p is AdminInviteGroup) {
                        inviteGroups.add(p)
                    }
                }
            }

            return inviteGroups
        }

        override fun onPostCreate(savedInstanceState: Bundle?) {
            super.onPostCreate(savedInstanceState)

            // After recreation, the initial and current selections are restored separately so the
            // presenter can still tell what changed. On a fresh start both come from the same
            // intent list.
            if (savedInstanceState != null) {
                val restoredInitialGroups = toAdminInviteGroupList(savedInstanceState.getParcelableArray("INITIAL_GROUP_SELECTION"))
                presenter.loadInitalGroups(restoredInitialGroups)
                val restoredViewGroups = toAdminInviteGroupList(savedInstanceState.getParcelableArray("CURRENT_GROUP_SELECTION"))
                presenter.loadViewGroups(restoredViewGroups)
            } else {
                // ctx must be an Activity for the intent to be read.
                val groups = toAdminInviteGroupList((ctx as Activity).intent.getParcelableArrayExtra("INITIAL_GROUP_SELECTION"))
                presenter.loadInitalGroups(groups)
                presenter.loadViewGroups(groups)
            }
        }

        override fun onSaveInstanceState(savedInstanceState: Bundle) {
            super.onSaveInstanceState(savedInstanceState)
            // Writes the same keys that onPostCreate reads back.
            savedInstanceState.putParcelableArray("INITIAL_GROUP_SELECTION", presenter.initalList.toTypedArray())
            savedInstanceState.putParcelableArray("CURRENT_GROUP_SELECTION", presenter.selectedGroups.toTypedArray())
        }
    }

    /**
     * context must be an ObservableActivity, and the save click needs an AdminGroupSelectActivity;
     * any other host fails with a ClassCastException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        (context as ObservableActivity)
            .activityObservable
            .register(ActivityObserver(context, presenter))

        findViewById<GuidebookRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The search view starts hidden, and any single character triggers a search.
        findViewById<ComponentSearchView>(R.id.searchView).visibility = View.INVISIBLE
        findViewById<ComponentSearchView>(R.id.searchView).setMinCharacters(1)
        // make search on user input with no delay
        findViewById<ComponentSearchView>(R.id.searchView).setDebounceMillis(0)
        findViewById<ComponentSearchView>(R.id.searchView).addSearchListener(this)

        // The chip group and the empty state start hidden until the presenter reports selections
        // or an absence of groups.
        setChipGroupVisibility(false)

        findViewById<ComponentButton>(R.id.saveChangesButton).setOnClickListener {
            (context as AdminGroupSelectActivity).finishWithResult(presenter.selectedGroups)
        }

        presenter.setSaveButtonEnabledOnChanges()

        findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = View.GONE
    }

    override fun onQueryChanged(newQuery: String) {
        // scroll back to the top after a short delay, once the filtered items are shown
        presenter.applyQuery(newQuery)
        // The 300 ms delay is posted on the recycler view, and the scroll targets position 0 of
        // whatever items are shown by then.
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).postDelayed({
            findViewById<GuidebookRecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }, 300)
    }

    override fun onQuerySubmitted(newQuery: String) {
        onQueryChanged(newQuery)
    }

    /**
     * Swaps the groups container for the empty state; nothing in this view swaps them back.
     */
    override fun setNoAvailableGroupsState() {
        findViewById<LinearLayout>(R.id.groupsContainer).visibility = View.GONE
        findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = View.VISIBLE
    }

    override fun showProgressOverlay() {
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loadingOverlay).visibility = View.VISIBLE
    }

    override fun hideProgressOverlay() {
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loadingOverlay).hide()
    }

    override fun setSearchEmptyStateVisibility(isVisible: Boolean) {
        if (isVisible) {
            findViewById<FrameLayout>(R.id.searchEmptyState).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.searchEmptyState).visibility = View.GONE
        }
    }

    override fun setChipGroupVisibility(isVisible: Boolean) {
        findViewById<LinearLayout>(R.id.selectedContainer).visibility = if (isVisible) VISIBLE else GONE
    }

    override fun addItemToChipGroup(item: AdminInviteGroup) {
        // The chip is inflated with no parent and is added to the ChipGroup only below.
        val chip = LayoutInflater.from(getContext()).inflate(R.layout.chip, null, false) as Chip

        chip.text = item.name

        chip.closeIcon
        chip.isCloseIconVisible = true
        // The closed chip leaves the ChipGroup before the presenter is told, and item is the group
        // captured when this chip was made.
        chip.setOnCloseIconClickListener {
            findViewById<ChipGroup>(R.id.chipGroup).removeView(chip)
            presenter.chipClosed(item)
        }

        findViewById<ChipGroup>(R.id.chipGroup).addView(chip)
    }

    /**
     * A disabled button is dimmed to 0.6 alpha and made unclickable rather than disabled. The
     * standard View.setOnClickListener sets isClickable to true, so a disabled state set before
     * the click listener in onFinishInflate would be lost.
     */
    override fun setSaveChangesButton(enable: Boolean) {
        findViewById<ComponentButton>(R.id.saveChangesButton).setAlpha(if (enable) 1.0f else 0.6f)
        findViewById<ComponentButton>(R.id.saveChangesButton).isClickable = enable
    }
}
