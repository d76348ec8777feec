/*
 * Shows the current space's home feed in a RecyclerView inside a pull-to-refresh layout, and
 * reacts to EventBus events only while attached to a window. A HomeRefreshEvent builds the adapter
 * the first time and refreshes it after that. A LoadNearbyGuidesEvent stores the location and
 * rebuilds the feed, and a SpaceChangedEvent also rebuilds it. Loading started and complete events
 * turn the refresh spinner on and off. Every rebuild goes through load, which swaps in a new
 * HomeFeedAdapter for the current space and the last stored location.
 */
package com.sydato.android.home.feed.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.model.LatLng
import com.sydato.android.R
import com.sydato.android.home.event.HomeLoadingCompleteEvent
import com.sydato.android.home.event.HomeLoadingStartedEvent
import com.sydato.android.home.event.LoadNearbyGuidesEvent
import com.sydato.android.home.feed.HomeFeedAdapter
import com.sydato.android.home.view.HomePage
import com.sydato.android.view.HomeBottomNavigationView
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.events.SpaceChangedEvent
import com.sydato.util.HomeRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The Explore page: the current space's home feed, near the user once their location is known; pulled down, it loads again. */
class HomeFeedView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), HomePage,
    HomeBottomNavigationView.TabSelectionListener {

    /**
     * Null until a LoadNearbyGuidesEvent arrives. It is kept so that later rebuilds, such as one
     * after a space change, stay near the same place.
     */
    private var location: LatLng? = null
    /**
     * Null until the first load. The swipe listener uses ?. on it, so pulling down before any load
     * does nothing.
     */
    private var adapter: HomeFeedAdapter? = null
    /**
     * Looked up with findViewById on every access, so it only resolves after inflation.
     */
    private val recyclerView: RecyclerView get() = findViewById(R.id.homeFeedRecyclerView)
    private val swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView.layoutManager = LinearLayoutManager(context)
        swipeRefreshLayout.setOnRefreshListener { adapter?.refresh(true, true) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The sticky subscribers mean that sticky events posted before this attach are delivered
        // as soon as it registers.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistering before super stops events from reaching a view that is leaving the window.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /** A new feed for the current space and place. */
    private fun load(showLoading: Boolean, forceFetch: Boolean) {
        // A new adapter replaces the old one, and the old one's items are dropped with it.
        adapter = HomeFeedAdapter(context, SpacesManager.get().currentSpace, location)
        recyclerView.adapter = adapter
        adapter?.refresh(showLoading, forceFetch)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomeRefreshEvent) {
        // Removing the sticky event stops it from being replayed when the view registers again on
        // its next attach.
        EventBus.getDefault().removeStickyEvent(event)
        // showLoading is passed as both flags, so a refresh that shows loading also forces a
        // fetch, and a quiet one does neither.
        if (adapter == null) load(event.showLoading, event.showLoading) else adapter?.refresh(event.showLoading, event.showLoading)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadNearbyGuidesEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        location = event.location
        load(true, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SpaceChangedEvent) {
        // This event is not sticky, so a space change that happens while detached is not seen
        // here.
        load(true, true)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomeLoadingStartedEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // The spinner follows showLoading, so a load started quietly leaves it off.
        swipeRefreshLayout.isRefreshing = event.showLoading
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomeLoadingCompleteEvent) {
        // Any completion stops the spinner, whatever the load's outcome.
        swipeRefreshLayout.isRefreshing = false
    }

    override fun smoothScrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    override fun onPageVisible() {}

    override fun onPageHidden() {}

    /**
     * Returns false, so this page never handles the back press itself.
     */
    override fun onBackPressed() = false

    override fun onKeyboardDeployed() {}

    override fun onKeyboardDismissed() {}
}
