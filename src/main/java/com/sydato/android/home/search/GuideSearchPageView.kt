/*
 * Shows guide search results in a recycler list and hands the searching itself to a presenter,
 * which it registers with during construction. The presenter sends results back through the View
 * interface: a fresh result set goes to setItems and later pages go to addItems. setItems mixes a
 * passphrase suggestion row and a keyline row in among the guides, so the adapter holds three item
 * types, one per delegate. Paging starts only after onFinishInflate has attached the paginator to
 * the inflated recyclerView.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.sydato.android.R
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.persistence.home.HomeGuide
import com.sydato.ui.themeable.ChameleonGBFrameLayout
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

abstract class GuideSearchPageView(context: Context,
                                   val attrs: AttributeSet?,
                                   val presenter: GuideSearchPageViewPresenter) :
        ChameleonGBFrameLayout(context, attrs),
        SearchPage, GuideSearchPageViewPresenter.View {

    companion object {
        /**
         * Adapter position for the suggestion when there are at least two guides, so that it sits
         * right after the first two guides.
         */
        const val PASSPHRASE_SUGGESTION_INDEX = 2
    }

    val guideDelegate = GuideDelegate()

    val passphraseDelegate = Delegate<PassphraseSuggestionItem, PassphraseSuggestionView>(PassphraseSuggestionItem::class.java, PassphraseSuggestionView::class.java, R.layout.view_search_passphrase_suggestion)

    val keylineDelegate = Delegate<KeylineItem, KeylineItemView>(KeylineItem::class.java, KeylineItemView::class.java, R.layout.view_guide_search_keyline)

    /**
     * Typed as Any because it holds HomeGuide, PassphraseSuggestionItem and KeylineItem entries
     * side by side.
     */
    val adapter = DelegateAdapter<Any>(guideDelegate, passphraseDelegate, keylineDelegate)

    /**
     * Lazy, so it is first built by onFinishInflate, cancelPaginator or refreshPaginator, not
     * during construction.
     */
    val paginator by lazy { PaginatorHelper(presenter, 5)}

    protected abstract fun isGlobalGuideSearch(): Boolean

    override fun addItems(guides: List<HomeGuide>) {
        adapter.addItems(guides)
    }

    override fun cancelPaginator() {
        paginator.cancel()
    }

    init {
        // The presenter's view is lateinit, so it must be set here before the presenter calls back
        // into it.
        presenter.view = this
    }

    override fun clear() {
        adapter.clear()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).adapter = adapter
        // Both lookups expect the inflated layout to contain recyclerView, and the paginator must
        // watch the same list the adapter is on.
        paginator.attach(findViewById<GuidebookRecyclerView>(R.id.recyclerView))
    }

    override fun refreshPaginator() {
        paginator.refresh()
    }

    override fun setItems(guides: List<HomeGuide>) {
        adapter.setItems(guides)
        // Example: four guides give g0, g1, suggestion, keyline, g2, g3. One guide gives guide,
        // suggestion, keyline. No guides add nothing.
        if (guides.size >= 2) {
            adapter.addItem(PASSPHRASE_SUGGESTION_INDEX, PassphraseSuggestionItem())
            adapter.addItem(PASSPHRASE_SUGGESTION_INDEX + 1, KeylineItem())
        } else if (guides.isNotEmpty()) {
            adapter.addItem(PassphraseSuggestionItem())
            adapter.addItem(KeylineItem())
        }

        // With no guides, the list is hidden and the empty-state container is shown instead.
        setEmptyStateMsg(guides.isNotEmpty())
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).isVisible = guides.isNotEmpty()
    }

    private fun setEmptyStateMsg(hasResults: Boolean) {
        if (hasResults) {
            findViewById<NestedScrollView>(R.id.emptyStateContainer).isVisible = false
        } else {
            findViewById<NestedScrollView>(R.id.emptyStateContainer).isVisible = true

            // The message is formatted with the query the presenter last searched for.
            findViewById<TextView>(R.id.primaryEmptyStateMsg).text =
                    context.getString(R.string.NO_MATCHES_FOUND).format(presenter.currentQuery)
        }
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

    /**
     * Guide items get an inset keyline margin, except at positions 1 and 3
     * and for the first item when exactly 3 items are shown.
     */
    class GuideDelegate : Delegate<HomeGuide, GuideSearchItemView>(HomeGuide::class.java, GuideSearchItemView::class.java, R.layout.view_global_search_guide_item) {
        /**
         * Example: with a count of 3, position 0 gives false. Positions 1 and 3 give false for any
         * count. Position 2 with a count of 6 gives true.
         */
        private fun shouldInsetKeyline(position: Int, count: Int): Boolean =
            !(count == 3 && position == 0) && !(position == 1 || position == 3)

        override fun onBindViewHolder(holder: BindableViewHolder<HomeGuide, GuideSearchItemView>?, item: HomeGuide?, position: Int, itemCount: Int) {
            super.onBindViewHolder(holder, item, position, itemCount)
            holder!!.itemView.setKeylineMargin(shouldInsetKeyline(position, itemCount))
            holder.itemView.setDownloadMethod("search")
        }
    }
}
