/*
 * Filters a held copy of guide locations by a search query and hands the matches to the adapter.
 * Whenever the query is not empty, the view offers the query itself as a custom location.
 * setLocations replaces the copy and runs an empty search, so the full list shows at once. Each
 * search also sets the header and both empty states.
 */
package com.sydato.android.schedule.adhoc.presenter

import com.sydato.android.schedule.adhoc.adapter.AdHocLocationSelectAdapter
import com.sydato.persistence.guide.GuideLocation

class AdHocLocationSelectPresenter(
    val adapter: AdHocLocationSelectAdapter,
    val view: View,
) {

    private val guideLocations: MutableList<GuideLocation> = mutableListOf()

    interface View {
        fun updateCustomLocation(query: String, show: Boolean)
        fun shouldShowNoLocationsEmptyState(shouldShow: Boolean)
        fun shouldShowResulsHeader(shouldShow: Boolean)
        fun shouldShowSearchResultsEmptyState(shouldShow: Boolean, query: String)
    }

    fun setLocations(list: List<GuideLocation>) {
        guideLocations.clear()
        guideLocations.addAll(list)

        reset()
    }

    private fun reset() {
        this.search("")
    }

    fun search(query: String) {
        if (query.isEmpty()) {
            view.updateCustomLocation("", false)
        } else {
            view.updateCustomLocation(query, true)
        }

        var filteredLocations = guideLocations.toMutableList()
        // Matching ignores case. For the query "lab", "Lab B" (index 0) sorts before "Main Lab"
        // (index 5). sortBy is stable, so an empty query, where every index is 0, keeps the
        // original order.
        filteredLocations = filteredLocations
            .filter { l -> l.name.contains(query, ignoreCase = true) }
            .toMutableList()
        // Locations where the query appears earlier in the name come first
        filteredLocations
            .sortBy { it.name.indexOf(query, 0, ignoreCase = true) }

        setEmptyStates(query, filteredLocations.toList())

        adapter.setItems(filteredLocations.toList())
    }

    private fun setEmptyStates(query: String, filteredLocations: List<GuideLocation>) {
        // Having no locations at all overrides any query. Otherwise the header shows only when
        // there are matches, and the search empty state, naming the query, shows only when there
        // are none.
        if (guideLocations.isEmpty()) {
            view.shouldShowNoLocationsEmptyState(true)
            view.shouldShowResulsHeader(false)
            view.shouldShowSearchResultsEmptyState(false, "")
        } else {
            view.shouldShowNoLocationsEmptyState(false)
            if (filteredLocations.isEmpty()) {
                view.shouldShowResulsHeader(false)
                view.shouldShowSearchResultsEmptyState(true, query)
            } else {
                view.shouldShowResulsHeader(true)
                view.shouldShowSearchResultsEmptyState(false, "")
            }
        }
    }

}
