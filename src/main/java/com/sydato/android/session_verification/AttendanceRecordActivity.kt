/*
 * Shows the attendance records of one guide session, lets the user search them and lets the user
 * delete a verification. onCreate reads the session id from the intent extras and loads the
 * session from the guide's local store for the toolbar subtitle. It then initialises both the full
 * record list and the search list with the same ids, with this activity as their delete listener.
 * A delete asks for confirmation and then calls the unverify endpoint; a 200 response logs a
 * metric and removes the record from both lists, and any other outcome shows a snackbar. Revoking
 * the verify-attendee permission while the activity is resumed closes it.
 */
package com.sydato.android.session_verification

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetrics
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetricsImpl
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.AttendanceRecordItemView
import com.sydato.android.session_verification.view.AttendanceRecordSearchView
import com.sydato.android.session_verification.view.AttendanceRecordView
import com.sydato.models.GBPermission
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.Persistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideEventDao
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.util.ActionBarUtil
import com.sydato.util.Util1
import com.sydato.util.router.UriLauncher


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the delete listener for both record views, and as a search listener and permission
 * listener for itself.
 */
class AttendanceRecordActivity: PermissionedGuideActivity(),
        PermissionManager.PermissionListener,
        AttendanceRecordItemView.DeleteListener,
        SearchViewPresenter.SearchListener {

    /**
     * These views are looked up lazily on first access, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    private val activityAttendanceRecord by lazy { findViewById<View>(R.id.activityAttendanceRecord) }
    private val searchView by lazy { findViewById<ComponentSearchView>(R.id.searchView) }
    private val attendanceRecordView by lazy { findViewById<AttendanceRecordView>(R.id.attendanceRecordView) }
    private val attendanceRecordSearchView by lazy { findViewById<AttendanceRecordSearchView>(R.id.attendanceRecordSearchView) }
    private val swipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) }
    private val manuallyVerifyUser by lazy { findViewById<View>(R.id.manuallyVerifyUser) }

    /**
     * Tracks which list is shown; only setSearchMode changes it, so the visibility, refresh and
     * footer states stay in step with it.
     */
    private var isSearchMode = false

    private val api: SessionAttendanceApi = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)

    private val metrics: AttendanceVerificationMetricsImpl = AttendanceVerificationMetricsImpl()

    /**
     * Stays -1 until onCreate reads the extra; the DAO load and both view inits depend on the
     * value read there.
     */
    private var sessionId: Long = -1L
    private lateinit var session: GuideEvent
    private lateinit var guideEventDao: GuideEventDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sessionId = Util1.getLong("sessionId", intent.extras)

        // The DAO comes from the store of the guide held by the base activity; the loaded session
        // is only used here for its name in the subtitle.
        guideEventDao = Persistence.GUIDE_SESSION.get(guide.guideId.toLong()).guideEventDao
        session = guideEventDao.load(sessionId)

        setContentView(R.layout.activity_attendance_record)
        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.subtitle = session.name

        // The search widgets start hidden to match isSearchMode being false. setSearchMode returns
        // early when the mode is unchanged, so a mismatch here would never be corrected.
        searchView.visibility = View.GONE
        searchView.setEditTextHintResource(R.string.ATTENDANCE_RECORD_SEARCH_HINT)
        searchView.setMinCharacters(3)
        searchView.setDebounceMillis(500)
        searchView.addSearchListener(this)
        // The search list is registered next to this activity, so it receives the queries
        // directly.
        searchView.addSearchListener(attendanceRecordSearchView)

        ActionBarUtil.setBackButtonIcon(findViewById<Toolbar>(R.id.toolbar), R.drawable.ic_arrowback_24)

        attendanceRecordSearchView.visibility = View.GONE
        // The search field's active indicator follows the loading state of the search results.
        attendanceRecordSearchView.searchLoadingListener = searchView::setIsActive
        attendanceRecordSearchView.init(
                sessionId,
                guideId,
                productIdentifier,
                spaceUid,
                this
        )
        attendanceRecordSearchView.setLoading(false)

        attendanceRecordView.init(
                sessionId,
                guideId,
                productIdentifier,
                spaceUid,
                this
        )

        manuallyVerifyUser.setOnClickListener {
            UriLauncher.launch(makeManualVerificationGbUrl(), this@AttendanceRecordActivity)
        }
    }

    override fun onResume() {
        super.onResume()

        metrics.onAttendanceRecordViewed(sessionId)

        // The list refreshes on every resume, so records added from the manual verification screen
        // appear on return.
        attendanceRecordView.refresh()
        // The listener is added here and removed in onPause, so a revocation is only handled while
        // the activity is in the foreground.
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.GUIDE_VERIFY_ATTENDEE)
    }

    override fun onPause() {
        super.onPause()

        PermissionManager.getInstance().removePermissionListener(this)
    }

    override fun onBackPressed() {
        // In search mode, Back leaves search mode instead of closing the activity.
        if (isSearchMode) {
            setSearchMode(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onBack() {
        setSearchMode(false)
    }

    private fun setSearchMode(isSearchMode: Boolean) {
        // The early return makes repeated calls harmless; without it, leaving an inactive search
        // would clear text and results again.
        if (isSearchMode == this.isSearchMode) return

        this.isSearchMode = isSearchMode
        searchView.visibility = if (isSearchMode) View.VISIBLE else View.GONE
        attendanceRecordSearchView.visibility = if (isSearchMode) View.VISIBLE else View.GONE

        if (isSearchMode) {
            // Pull-to-refresh is turned off and the footer is hidden, so only the search results
            // can be interacted with.
            swipeRefreshLayout.isEnabled = false
            attendanceRecordView.hideFooter()

            searchView.focusEditText()
        } else {
            swipeRefreshLayout.isEnabled = true
            attendanceRecordView.showFooter()

            // Leaving search mode empties the query and the search results, so the next search
            // starts fresh.
            searchView.setSearchText(null)
            attendanceRecordSearchView.clear()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The avatar menu is only added when login is enabled; the attendance menu is always
        // added.
        if (Build.isLoginEnabled(this)) {
            menuInflater.inflate(R.menu.avatar_menu, menu)
        }

        menuInflater.inflate(R.menu.attendance_record, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The home button finishes the activity even in search mode, unlike Back.
            item.itemId == android.R.id.home -> {
                finish()
                return true
            }
            item.itemId == R.id.search -> {
                setSearchMode(true)
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onDeletePressed(record: AttendanceRecordItem) {
        // A confirmation dialog is shown first, and only the positive button leads to the network
        // delete.
        AlertDialog.Builder(this)
                .setTitle(R.string.DELETE_RECORD)
                .setMessage(R.string.DELETE_ATTENDANCE_RECORD_DIALOG_MESSAGE)
                .setNegativeButton(R.string.CANCEL) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .setPositiveButton(R.string.CONFIRM) { dialogInterface, i ->
                    dialogInterface.dismiss()
                    deleteRecord(record)
                }
                .show()
    }

    private fun deleteRecord(record: AttendanceRecordItem) {
        // Both lists show loading, because the record may be visible in either one.
        setLoading(true)

        api.unverifyAttendee(
                eventIdentifier = productIdentifier,
                attendeeId = record.id,
                method = AttendanceVerificationMetrics.DeleteMethod.ATTENDANCE_RECORD.value,
                spaceId = spaceUid
        ).enqueue(object: Callback<UnverifyResponse> {
            override fun onResponse(call: Call<UnverifyResponse>, response: Response<UnverifyResponse>) {
                setLoading(false)

                // Only exactly 200 counts as success; a 204, for example, falls through to the
                // error snackbar and leaves both lists unchanged.
                if (response.code() == 200) {
                    metrics.onVerificationDeleted(
                            sessionId = sessionId,
                            attendee = record.attendee,
                            method = AttendanceVerificationMetrics.DeleteMethod.ATTENDANCE_RECORD
                    )

                    // The record is removed from both lists so that the main list and the search
                    // results agree.
                    attendanceRecordView.removeRecord(record)
                    attendanceRecordSearchView.removeRecord(record)
                } else {
                    onUnknownError()
                }
            }

            override fun onFailure(call: Call<UnverifyResponse>, t: Throwable) {
                // Network or conversion failures also clear the loading state before the error
                // snackbar is shown.
                t.printStackTrace()

                setLoading(false)
                onUnknownError()
            }
        })
    }

    private fun makeManualVerificationGbUrl() =
            "gb://guide/${guideId}/verify-attendance/?sessionId=${sessionId}"

    private fun onUnknownError() {
        Snackbar.make(activityAttendanceRecord, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Loading is set on both lists together, so every path that sets it to true must also set it
     * back to false.
     */
    private fun setLoading(isLoading: Boolean) {
        attendanceRecordView.setLoading(isLoading)
        attendanceRecordSearchView.setLoading(isLoading)
    }

    override fun onQueryChanged(newQuery: String) {

    }

    override fun onClear() {

    }

    override fun onQuerySubmitted(newQuery: String) {

    }

    override fun onPermissionChanged(
            permission: GBPermission,
            granted: Boolean
    ) {
        // Only a revocation of the verify-attendee permission is acted on; grants and other
        // permissions are ignored.
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && !granted) {
            val navigateUp = { ->
                finish()
            }

            val success = GuidePermissionRevokedDialogBuilder(this, guide, navigateUp)
                    .show()

            // When the revocation dialog cannot be shown, the activity finishes at once instead of
            // waiting for the dialog's navigate-up action.
            if (!success) {
                finish()
            }
        }
    }
}
