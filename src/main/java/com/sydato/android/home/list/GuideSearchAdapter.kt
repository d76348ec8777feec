package com.sydato.android.home.list

import android.content.Context
import com.sydato.persistence.home.HomeGuide
import com.sydato.ui.component.search.SearchViewPresenter

/** Guides found by a search: the back end's, then the local ones it did not give; cleared with the query. */
class GuideSearchAdapter(private val context: Context, title: String?, cardType: String?) :
    CategoryGuideAdapter(title, cardType, false), SearchViewPresenter.SearchListener {

    private val results = ArrayList<HomeGuide>()

    /** With local, the guides join those shown; else they replace them. */
    fun setSearchResults(guides: List<HomeGuide>, local: Boolean) {
        // Back-end results replace the list; local ones are added to it.
        if (!local) results.clear()
        // Guides whose id is already listed are skipped, so a local result never repeats one
        // already shown.
        results.addAll(guides.filter { guide -> results.none { it.id == guide.id } })
        // Handed over as a copy, so the adapter's items are not this list.
        setItems(ArrayList(results))
    }

    fun addSearchResults(guides: List<HomeGuide>) = setSearchResults(guides, true)

    override fun onQueryChanged(newQuery: String) {}

    override fun onQuerySubmitted(newQuery: String) {}

    /**
     * Clearing or going back empties the results.
     */
    override fun onClear() = setSearchResults(emptyList(), false)

    override fun onBack() = setSearchResults(emptyList(), false)
}
