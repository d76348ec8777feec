/*
 * Runs a group picker. It keeps a master list of known groups, the selected groups shown as chips,
 * and the initial selection, which is the baseline for unsaved changes. Each change to the master
 * list or the selection re-runs the last search through applyQuery, which passes the unselected
 * matches to the adapter. The view must be assigned before any call that reports to it, and
 * loadInitalGroups should run before loadViewGroups so that the save button compares against the
 * right baseline.
 */
package com.sydato.android.admin.guideinvite.presenter

import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.util.GuideInviteApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminGroupSelectPresenter(
        val api: GuideInviteApi
) {
    /**
     * Any call that reaches the view before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    interface View {
        fun setAdapterItems(items: List<AdminInviteGroup>?)
        fun addItemToChipGroup(group: AdminInviteGroup)
        fun setChipGroupVisibility(visibility: Boolean)
        fun hideProgressOverlay()
        fun showProgressOverlay()
        fun setSaveChangesButton(state: Boolean)
        fun showUnknownError()
        fun setNoAvailableGroupsState()
        fun setSearchEmptyStateVisibility(visibility: Boolean)
    }

    // Holds the initially selected groups, used to detect unsaved changes
    val initalList: MutableList<AdminInviteGroup> = mutableListOf<AdminInviteGroup>()

    val selectedGroups: MutableList<AdminInviteGroup> = mutableListOf<AdminInviteGroup>()

    /**
     * Holds every group seen so far, with no duplicate by name and id; applyQuery filters this
     * list.
     */
    var masterList= mutableListOf<AdminInviteGroup>()

    /**
     * The empty default matches every group, because every name contains the empty string.
     */
    var previousQuery: String = ""

    /**
     * Keeps the search empty state hidden until the group request has answered.
     */
    private var initialRequestIsComplete: Boolean = false

    private fun isMatch(group: AdminInviteGroup, query: String): Boolean {
        return group.name.contains(query, true)
    }

    private fun isNotSelected(group: AdminInviteGroup): Boolean {
        return !selectedGroups.contains(group)
    }

    /**
     * Matches are case-insensitive substrings, with selected groups removed, sorted by where the
     * query first appears. sortedBy is stable, so ties keep master order. For example, the query
     * "ad" puts "Admins" (index 0) before "Road" (index 2).
     */
    fun applyQuery(query: String) {
        previousQuery = query
        val filteredList = masterList.filter {
            isMatch(it, query) && isNotSelected(it)
        }.sortedBy {
            it.name.indexOf(query,0,true)
        }

        if (filteredList.size == 0 && initialRequestIsComplete) {
            view.setAdapterItems(filteredList)
            view.setSearchEmptyStateVisibility(true)
        } else {
            view.setAdapterItems(filteredList)
            view.setSearchEmptyStateVisibility(false)
        }
    }

    private fun addGroupsToMasterList(list: List<AdminInviteGroup>) {
        for (group in list) {
            if (!masterList.contains(group)) {
                masterList.add(group)
            }
        }
        applyQuery(previousQuery)
    }

    fun getGroups(guideId: Int) {
        // A successful empty list shows the no-groups state, and a null body changes nothing. An
        // error status or a failure shows the unknown error. Every path marks the request complete
        // and hides the overlay.
        api.getGroups(guideId).enqueue(object : Callback<MutableList<AdminInviteGroup>?> {
            override fun onResponse(call: Call<MutableList<AdminInviteGroup>?>, response: Response<MutableList<AdminInviteGroup>?>) {
                initialRequestIsComplete = true
                view.hideProgressOverlay()
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val mList = response.body()!!.toMutableList()
                        if (mList.size == 0) {
                            view.setNoAvailableGroupsState()
                        } else {
                            addGroupsToMasterList(response.body()!!)
                            applyQuery(previousQuery)
                        }
                    }
                } else {
                    view.showUnknownError()
                }
            }

            override fun onFailure(call: Call<MutableList<AdminInviteGroup>?>, t: Throwable) {
                initialRequestIsComplete = true
                view.hideProgressOverlay()
                view.showUnknownError()
            }
        })
        view.showProgressOverlay()
    }

    fun groupSelectedFromList(item: AdminInviteGroup) {
        // Selecting a group that is already selected does nothing, so no duplicate chip is added.
        // Re-filtering then drops the picked group from the list.
        if(!selectedGroups.contains(item)) {
            selectedGroups.add(item)
            applyQuery(previousQuery)
            this.setSaveButtonEnabledOnChanges()
            view.addItemToChipGroup(item)
            view.setChipGroupVisibility(true)
        }
    }

    fun chipClosed(item: AdminInviteGroup) {
        // Removing a group that is not selected leaves the selection unchanged, but the list and
        // the save button are still refreshed.
        selectedGroups.remove(item)
        applyQuery(previousQuery)
        this.setSaveButtonEnabledOnChanges()
        if (selectedGroups.size == 0) view.setChipGroupVisibility(false)
    }

    fun loadInitalGroups(initalGroups: List<AdminInviteGroup>) {
        initalList.addAll(initalGroups)
    }

    /**
     * Adds the groups to both the selection and the master list, then draws a chip for every
     * selected group. An empty list does nothing.
     */
    fun loadViewGroups(preSelectedGroups: List<AdminInviteGroup>) {
        if (preSelectedGroups.size > 0) {
            selectedGroups.addAll(preSelectedGroups)
            addGroupsToMasterList(preSelectedGroups)
            for (group in selectedGroups) {
                view.addItemToChipGroup(group)
            }
            view.setChipGroupVisibility(true)
            setSaveButtonEnabledOnChanges()
        }
    }

    /**
     * Order does not matter. Initial [A, B] and selected [B, A] have equal sizes and every member
     * matches, so this returns false.
     */
    fun hasUnsavedChanges(): Boolean {
        if (selectedGroups.size != initalList.size) {
            return true
        }
        for (group: AdminInviteGroup in selectedGroups) {
            if (!initalList.contains(group)) {
                return true
            }
        }
        return false
    }

    fun setSaveButtonEnabledOnChanges() {
        if (this.hasUnsavedChanges()) {
            view.setSaveChangesButton(true)
        } else {
            view.setSaveChangesButton(false)
        }
    }

    fun getInitialRequestIsComplete(): Boolean {
        return initialRequestIsComplete
    }

    fun setInitialRequestIsComplete(flag: Boolean) {
        initialRequestIsComplete = flag
    }
}
