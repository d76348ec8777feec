/*
 * Lets the user pick a location for an ad hoc session from a searchable list of the guide's
 * locations. init loads every location from the guide database into the presenter. Search
 * callbacks pass each query to the presenter. The presenter then calls back to show or hide the
 * no-locations state, the results header, the no-results message and a custom-location row built
 * from the typed text. The rows are item views that return the chosen location to the calling
 * activity themselves.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydato.android.R
import com.sydato.android.schedule.adhoc.adapter.AdHocLocationSelectAdapter
import com.sydato.android.schedule.adhoc.presenter.AdHocLocationSelectPresenter
import com.sydato.persistence.GuideDatabase
import com.sydato.persistence.guide.DaoSession
import com.sydato.persistence.guide.GuideLocation
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class AdHocLocationSelectView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), AdHocLocationSelectPresenter.View, SearchViewPresenter.SearchListener {

    /**
     * These are public, so callers can reach the presenter and adapter directly.
     */
    val adapter = AdHocLocationSelectAdapter()
    val presenter = AdHocLocationSelectPresenter(adapter, this)

    private val recyclerView get() = findViewById<GuidebookRecyclerView>(R.id.recyclerView)
    private val searchView get() = findViewById<ComponentSearchView>(R.id.searchView)
    private val emptyView get() = findViewById<SpaceAwareEmptyState>(R.id.emptyView)
    private val emptyContainer get() = findViewById<FrameLayout>(R.id.emptyContainer)
    private val resultsHeader get() = findViewById<TextView>(R.id.resultsHeader)
    private val searchEmptyStateText get() = findViewById<TextView>(R.id.searchEmptyStateText)
    private val searchEmptyState get() = findViewById<LinearLayout>(R.id.searchEmptyState)
    private val customLocationHeader get() = findViewById<TextView>(R.id.customLocationHeader)
    private val location get() = findViewById<AdHocLocationSelectItemView>(R.id.location)

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
    }

    fun init(guide: Guide) {
        val db: GuideDatabase = guide.getDatabase(context)
        val session: DaoSession = db.session
        // Reads all GuideLocation rows from the guide's own database on the calling thread, with
        // no filter.
        val locations = session.guideLocationDao.queryBuilder().list()
        presenter.setLocations(locations)
    }

    /**
     * Hides the search bar and resets the query to empty, the same as a clear.
     */
    override fun onBack() {
        searchView.isVisible = false
        onClear()
    }

    override fun onClear() {
        presenter.search("")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        searchView.addSearchListener(this)

        emptyView.setTitle(resources.getString(R.string.ADHOC_SESSION_LOCATION_EMPTY_STATE_TITLE))
        emptyView.setSubtitle(resources.getString(R.string.ADHOC_SESSION_LOCATION_EMPTY_STATE_SUBTITLE))

        // Sets the minimum query length to zero and starts with the search bar hidden.
        searchView.setMinCharacters(0)
        searchView.isVisible = false

        initRecyclerView()
    }

    override fun onQueryChanged(newQuery: String) {
        presenter.search(newQuery)
    }

    override fun onQuerySubmitted(newQuery: String) {
        // Submitting a query is handled exactly like typing one.
        onQueryChanged(newQuery)
    }

    override fun shouldShowNoLocationsEmptyState(shouldShow: Boolean) {
        emptyContainer.isVisible = shouldShow
    }

    override fun shouldShowResulsHeader(shouldShow: Boolean) {
        resultsHeader.isVisible = shouldShow
    }

    override fun shouldShowSearchResultsEmptyState(shouldShow: Boolean, searchTerm: String) {
        val formatString = resources.getString(R.string.NO_SEARCH_RESULTS_FOR)
        // The search term replaces the placeholder and is shown in bold
        val formatIndex = formatString.indexOf("%s")
        val searchResultsForText = formatString.replace("%s", searchTerm)
        val searchResultsForTextSS = SpannableStringBuilder(searchResultsForText)
        searchResultsForTextSS.setSpan(
            StyleSpan(Typeface.BOLD),
            formatIndex,
            formatIndex + searchTerm.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        searchEmptyStateText.text = searchResultsForTextSS
        searchEmptyState.isVisible = shouldShow
    }

    override fun updateCustomLocation(customLocationName: String, shouldShow: Boolean) {
        customLocationHeader.isVisible = shouldShow
        location.isVisible = shouldShow

        // The custom row holds only the typed name. Because it is bound through the same item
        // view, tapping it returns that name-only location as the result.
        val guideLocation = GuideLocation()
        guideLocation.name = customLocationName
        location.bindObject(guideLocation)
    }
}
