/*
 * Shows a session's attendance records as a paged list, with a capacity summary and an empty
 * state. A paginator drives the loading: it asks this view for the first-page and next-page calls,
 * the items of each page and the next link. It then reports back through onPageLoaded,
 * onPageLoadFailed and onMetadataLoaded. The first page replaces the adapter contents and hides
 * the loading indicators, and later pages append. Removing a record updates the adapter locally,
 * then fetches capacity again. The host must call init before the paginator loads, since the
 * adapter is created there.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersDecoration
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.AttendanceRecordResponse
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.capacity.AttendanceRecordScanCapacityView
import com.sydato.android.util.BasePaginator
import com.sydato.android.util.PaginatorWithMetadata
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.lightenOrDarkenBy

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as both the paginator's listener and its page adapter, so the paginator calls into this
 * class for requests and results.
 */
class AttendanceRecordView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), PaginatorWithMetadata.Listener<AttendanceRecordItem, SessionCapacityUpdate>, BasePaginator.PaginatorAdapter<AttendanceRecordResponse, AttendanceRecordItem> {
    /**
     * This view is passed twice, once as listener and once as page adapter. The paginator also
     * receives the number 10.
     */
    private val paginator = PaginatorWithMetadata(this, this, 10)
    private lateinit var adapter: AttendanceRecordAdapter
    private val api : SessionAttendanceApi = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    private var sessionId: Long = -1
    private  var guideId: Long = -1
    private var spaceUid: String = ""
    private var productIdentifier : String = ""

    /**
     * Stays white until onFinishInflate reads the theme's background color.
     */
    @ColorInt
    private var appBgd = Color
            .WHITE

    /**
     * A slightly shifted version of the app background. It is used behind the empty state and
     * behind the footer when the list is empty.
     */
    @ColorInt
    private var appBgdModified = Color
            .WHITE

    private fun onUnknownError() {
        Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    private fun refreshCapacity() {
        // A request separate from the paginator. A successful body updates both the adapter and
        // the capacity view inside the empty state.
        api.getCapacityForSession(productIdentifier, sessionId, spaceUid).enqueue(object: Callback<SessionCapacityUpdate?> {
            override fun onResponse(call: Call<SessionCapacityUpdate?>, response: Response<SessionCapacityUpdate?>) {
                if (response.isSuccessful && null != response.body()) {
                    adapter.setSessionCapacityInfo(response.body()!!)
                    val scanCapacityView = findViewById<AttendanceRecordScanCapacityView>(R.id.emptyStateCapacityView)
                    scanCapacityView.bindObject(response.body()!!)
                }
            }

            override fun onFailure(call: Call<SessionCapacityUpdate?>, t: Throwable) {
                // Capacity is left unchanged on failure
            }
        })
    }

    private fun refreshEmptyState() {
        val emptyState = findViewById<View>(R.id.emptyStateContainer) as ViewGroup
        // The empty state shows when the adapter reports one item or none, not only zero. This
        // threshold is the one both onPageLoaded and removeRecord rely on.
        emptyState.visibility = if (adapter.itemCount <= 1) View.VISIBLE else View.GONE
    }

    override fun getFirstPage(): Call<AttendanceRecordResponse> {
        return api.getAttendanceRecordForSession(productIdentifier, sessionId, spaceUid)
    }

    /**
     * The URL is the value getNextUrl returned for the previous page.
     */
    override fun getNextPage(url: String): Call<AttendanceRecordResponse> {
        return api.getAttendanceRecordForSession(url, spaceUid)
    }

    fun hideFooter() {
        // Cancelling first stops a running showFooter animation from overwriting the hidden
        // position set below.
        findViewById<View>(R.id.footer).animate().cancel()
        val footer = findViewById<View>(R.id.footer) as ViewGroup
        // The footer is moved down by its own height and made fully transparent. showFooter
        // animates both values back to 0 and 1.
        footer.translationY = footer.height.toFloat()
        footer.alpha = 0.0f
    }

    fun init(sessionId: Long, guideId: Long, productIdentifier: String, spaceUid: String, deleteListener: AttendanceRecordItemView.DeleteListener) {
        this.sessionId = sessionId
        this.guideId = guideId
        this.productIdentifier = productIdentifier
        this.spaceUid = spaceUid
        // The adapter must exist before the paginator is attached, because the load callbacks call
        // setItems, addItems and setSessionCapacityInfo on it.
        adapter = AttendanceRecordAdapter(guideId, deleteListener)
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).setAdapter(adapter)
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).addItemDecoration(StickyRecyclerHeadersDecoration(adapter))

        // Attached last, after the adapter, layout manager and sticky header decoration are in
        // place on the same recycler view.
        paginator.attach(findViewById<GuidebookRecyclerView>(R.id.recyclerView))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        appBgd = AppThemeUtil.getColor(getContext(), R.color.app_bgd)
        // The theme background is shifted by 0.03, so the empty state stands apart from the rest
        // of the screen.
        appBgdModified = appBgd.lightenOrDarkenBy(0.03f)
        findViewById<SpaceAwareEmptyState>(R.id.emptyState).setBackgroundColor(appBgdModified)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })

    }

    /**
     * Clears both the overlay and the pull-to-refresh spinner, since either one may have started
     * the load.
     */
    override fun onPageLoadFailed(e: Throwable) {
        onUnknownError()
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).hide()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun onPageLoaded(items: List<AttendanceRecordItem>, isFirstPage: Boolean) {
        // The first page also arrives after refresh, so its items replace the current contents
        // instead of adding to them.
        if (isFirstPage) {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).hide()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            adapter.setItems(items as MutableList<AttendanceRecordItem>)
            refreshEmptyState()
            // With no items, the list is hidden and the footer takes the empty state's shifted
            // color. Otherwise the footer takes the plain app background.
            findViewById<GuidebookRecyclerView>(R.id.recyclerView).visibility = if (items.size == 0) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.footer).setBackgroundColor(if (items.size == 0) appBgdModified else appBgd)
        } else {
            // Pages after the first are appended.
            adapter.addItems(items as MutableList<AttendanceRecordItem>)
        }
    }

    fun refresh() {
        paginator.refresh()
    }

    fun removeRecord(record: AttendanceRecordItem) {
        adapter.removeItem(record)
        // Capacity figures depend on the record count, so they are fetched again after a removal.
        refreshCapacity()
        refreshEmptyState()
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).show()
        } else {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).hide()
        }
    }

    fun showFooter() {
        findViewById<View>(R.id.footer).animate().cancel()
        // The footer slides up and fades in over 150 ms, after a 150 ms delay.
        findViewById<View>(R.id.footer).animate()
                .translationY(0.0f)
                .alpha(1.0f)
                .setStartDelay(150)
                .setDuration(150)
                .setInterpolator(DecelerateInterpolator())
                .start()
    }

    override fun adaptPage(page: AttendanceRecordResponse): List<AttendanceRecordItem> {
        return page.results
    }

    /**
     * Returns the page's next link, which the paginator later passes to getNextPage.
     */
    override fun getNextUrl(page: AttendanceRecordResponse): String? {
        return page.next
    }

    override fun onMetadataLoaded(update: SessionCapacityUpdate?) {
        // A null update leaves the adapter and the capacity view unchanged.
        update?.let {
            adapter.setSessionCapacityInfo(update)
            val scanCapacityView = findViewById<AttendanceRecordScanCapacityView>(R.id.emptyStateCapacityView)
            scanCapacityView.bindObject(update)
        }
    }
}
