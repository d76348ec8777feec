/*
 * A search panel for attendance records that runs one server search per query change and shows the
 * results in a list, with an empty state whose text depends on whether a search has run. Each new
 * query cancels the request still in flight, stores the new query, enqueues a new call and reports
 * loading as true. The shared callback reports loading as false and fills the adapter. Failures
 * from calls that have been replaced are ignored. The host must call init and assign
 * searchLoadingListener before any query, clear or removal reaches the view.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.models.PaginatedResponse
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives query, clear and back events from a search presenter and turns them into requests built
 * from the ids passed to init.
 */
class AttendanceRecordSearchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SearchViewPresenter.SearchListener {
    private val api : SessionAttendanceApi = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    /**
     * These stay at -1 and empty strings until init runs, and every request built in
     * onQueryChanged uses them.
     */
    private var sessionId: Long = -1
    private var guideId: Long = -1
    private var spaceUid: String = ""
    private var productIdentifier : String = ""

    /**
     * Created in init. Calling clear, removeRecord or onQueryChanged before init throws, because
     * those paths reach the adapter directly or through the callback.
     */
    lateinit private var searchAdapter: AttendanceRecordSearchAdapter
    /**
     * Holds the only request whose result should be shown. onFailure compares the call against it
     * to drop stale calls.
     */
    private var currentCall: Call<PaginatedResponse<AttendanceRecordItem>>? = null
    private var currentQuery: String? = null

    /**
     * Must be assigned by the host before the first query, because onQueryChanged and both
     * callback paths call it unconditionally.
     */
    lateinit var searchLoadingListener: (isLoading: Boolean) -> Unit

    private val searchCallback = object: Callback<PaginatedResponse<AttendanceRecordItem>> {
        override fun onFailure(call: Call<PaginatedResponse<AttendanceRecordItem>>, t: Throwable) {
            // When a new query replaces a request, the old call's failure arrives after
            // currentCall already points to the new one, so it stops here.
            if (call !== currentCall) {
                return
            }
            currentCall = null
            t.printStackTrace()
            searchLoadingListener(false)
            refreshEmptyState(true)
            // A cancelled call still resets the loading state and the empty state, but only a real
            // failure shows the error snackbar.
            if(!call.isCanceled) {
                onUnknownError()
            }
        }

        override fun onResponse(call: Call<PaginatedResponse<AttendanceRecordItem>>, response: Response<PaginatedResponse<AttendanceRecordItem>>) {
            currentCall = null
            searchLoadingListener(false)
            // A non-success response or an empty body leaves the previous results in place.
            if(response.isSuccessful && null != response.body()) {
                searchAdapter.setItems(response.body()!!.results)
                refreshEmptyState(true)
            }
        }
    }

    private fun onUnknownError() {
        Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    private fun refreshEmptyState(isSearch: Boolean) {
        val emptyState = findViewById<View>(R.id.searchEmptyState) as ViewGroup
        // The empty state shows only when the adapter holds zero items. Its text is the "no
        // results" message after a search and the description after clear.
        emptyState.visibility = if (searchAdapter.itemCount == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.searchEmptyStateText).setText(if (isSearch) R.string.NO_SEARCH_RESULTS else R.string.ATTENDANCE_RECORD_SEARCH_DESCRIPTION)
    }

    fun clear() {
        currentQuery = null
        searchAdapter.clear()
        refreshEmptyState(false)
    }

    fun init(sessionId: Long, guideId: Long, productIdentifier: String, spaceUid: String, deleteListener:AttendanceRecordItemView.DeleteListener) {
        this.sessionId = sessionId
        this.guideId = guideId
        this.spaceUid = spaceUid
        this.productIdentifier = productIdentifier
        searchAdapter = AttendanceRecordSearchAdapter(guideId, deleteListener)
        findViewById<GuidebookRecyclerView>(R.id.searchRecyclerView).setAdapter(searchAdapter)
        findViewById<GuidebookRecyclerView>(R.id.searchRecyclerView).layoutManager = LinearLayoutManager(context)
    }

    override fun onClear() {
        clear()
    }

    override fun onQueryChanged(newQuery: String) {
        currentCall?.let {
            it.cancel()
            currentCall = null
        }
        // Kept so that removeRecord can run the same search again.
        currentQuery = newQuery

        currentCall = api.searchAttendanceRecordForSession(productIdentifier, sessionId, newQuery, spaceUid)
        currentCall!!.enqueue(searchCallback)
        // Set to true here and back to false in whichever callback branch handles this call.
        searchLoadingListener(true)
    }

    override fun onQuerySubmitted(newQuery: String) {
        onQueryChanged(newQuery)
    }

    fun removeRecord(record: AttendanceRecordItem) {
        searchAdapter.removeItem(record)
        // After the local removal, the last search runs again so the list matches the server. No
        // search runs when the view was cleared, because clear nulls the query.
        if (!currentQuery.isNullOrEmpty()) {
            onQueryChanged(currentQuery!!)
        }
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.searchLoading).show()
        } else {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.searchLoading).hide()
        }
    }

    override fun onBack() {
        // Intentionally left empty
    }
}
