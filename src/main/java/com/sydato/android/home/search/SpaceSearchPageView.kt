/*
 * A search page that lists subspace results and hands search, cancel and listener calls to its
 * presenter. The presenter calls back through the View interface to fill, extend or clear the list
 * and to start or stop paging. The init block links the presenter to this view, and
 * onFinishInflate connects the list to the adapter and the paginator. The paginator works only
 * after both have run.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

import com.sydato.android.R
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.spaces.search.SubspaceItemView
import com.sydato.android.util.PaginatorHelper
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.themeable.ChameleonGBFrameLayout
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class SpaceSearchPageView(
    context: Context, attrs: AttributeSet?, val presenter: SpaceSearchPageViewPresenter
) : ChameleonGBFrameLayout(context, attrs), SearchPage, SpaceSearchPageViewPresenter.View {

    /**
     * Inflation from XML calls this two-argument form, so it builds its own presenter backed by a
     * SpacesApi from RetrofitProvider.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        SpaceSearchPageViewPresenter(RetrofitProvider.newBuilderApi(SpacesApi::class.java))
    )

    val spaceDelegate =
        Delegate(Subspace::class.java, SubspaceItemView::class.java, R.layout.view_space_search_item)

    val adapter = DelegateAdapter(spaceDelegate)
    /**
     * Lazy, so it is built on first use in onFinishInflate, after the presenter exists. The
     * presenter is its listener and builds the first-page and next-page calls; 5 is passed as
     * given.
     */
    val paginator: PaginatorHelper<Subspace> by lazy { PaginatorHelper(presenter, 5) }

    init {
        // The presenter's view is lateinit, so any presenter call that reaches the view before
        // this line would throw.
        presenter.view = this
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The child list view is found only once inflation has finished, which is why this is not
        // done in init.
        val recyclerView = findViewById<GuidebookRecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        paginator.attach(recyclerView)
    }

    override fun addItems(spaces: List<Subspace>) {
        adapter.addItems(spaces)
    }

    override fun cancelPaginator() {
        paginator.cancel()
    }

    override fun clear() {
        adapter.clear()
    }

    override fun refreshPaginator() {
        paginator.refresh()
    }

    override fun setItems(spaces: List<Subspace>) {
        adapter.setItems(spaces)
        // An empty result shows the empty-state container and hides the list; any items do the
        // reverse.
        findViewById<NestedScrollView>(R.id.emptyStateContainer).visibility = if (spaces.isEmpty()) VISIBLE else GONE
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).visibility = if (spaces.isEmpty()) GONE else VISIBLE
    }

    override fun cancel() {
        presenter.cancel()
    }

    override fun search(query: String) {
        presenter.search(query)
    }

    override fun setListener(listener: SearchPageListener) {
        presenter.setListener(listener)
    }

}
