/*
 * Runs the ad-hoc guest picker screen. It wires a searchable list to an adapter and presenter it
 * creates, starts an attendee fetch that reports to the presenter, and renders the presenter's
 * empty-state, loading and guest-limit callbacks. The current and initial guest IDs live in the
 * presenter. They are saved to and restored from the instance state bundle, or seeded from the
 * host AdHocGuestSelectActivity on a fresh start. When the host is an ObservableActivity, back
 * presses first close an open search, and otherwise finish the screen or ask to discard unsaved
 * changes.
 */
package com.sydato.android.schedule.adhoc.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.schedule.adhoc.activity.AdHocGuestSelectActivity
import com.sydato.android.schedule.adhoc.adapter.AdHocGuestSelectAdapter
import com.sydato.android.schedule.adhoc.presenter.AdHocGuestSelectPresenter
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class AdHocGuestSelectView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SearchViewPresenter.SearchListener, AdHocGuestSelectPresenter.View {

    /**
     * The presenter takes the adapter, so the adapter field must be created first.
     */
    private val adapter = AdHocGuestSelectAdapter(this, context)
    private val presenter = AdHocGuestSelectPresenter(this, adapter)

    /**
     * Read through the presenter on each access, so callers get the current selection as a long
     * array.
     */
    val guests get() = presenter.getGuests()
    private val hasUnsavedChanges get() = presenter.hasUnsavedChanges()

    override fun onFinishInflate() {
        super.onFinishInflate()

        (context as? ObservableActivity)?.activityObservable?.register(object : ActivityDelegate.Observer() {
            override fun onPostCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                if (savedInstanceState != null) {
                    // Restored arrays take precedence over the activity's IDs, so a recreated
                    // screen keeps the selection made before recreation.
                    presenter.setGuests(savedInstanceState.getLongArray(GUESTS))
                    presenter.setInitialGuests(savedInstanceState.getLongArray(INITIAL_GUESTS))
                } else if (context is AdHocGuestSelectActivity) {
                    // On a fresh start the current and initial guests both get the same IDs from
                    // the activity.
                    presenter.setGuests((context as AdHocGuestSelectActivity).getInitialGuests())
                    presenter.setInitialGuests((context as AdHocGuestSelectActivity).getInitialGuests())
                }
            }

            override fun onSaveInstanceState(outState: Bundle) {
                super.onSaveInstanceState(outState)
                outState.putLongArray(GUESTS, presenter.getGuests())
                outState.putLongArray(INITIAL_GUESTS, presenter.getInitialGuests())
            }

            override fun onBackPressed(): Boolean {
                if (findViewById<ComponentSearchView>(R.id.searchView).visibility == View.VISIBLE) {
                    this@AdHocGuestSelectView.onBack()
                } else {
                    showUnsavedChangesWarningOrFinish()
                }
                // Both branches return true; leaving the screen happens only through
                // activity.finish in showUnsavedChangesWarningOrFinish.
                return true
            }
        })

        // The search view is set up before the first search, and the closing onClear runs a search
        // with an empty query so the list starts unfiltered.
        initSearchView()
        initRecyclerView()
        initEmptyState()
        startAttendeeDataRequest()
        onClear()
    }

    private fun initEmptyState() {
        findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = View.GONE
        findViewById<LinearLayout>(R.id.searchEmptyState).visibility = View.GONE
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).addItemDecoration(adapter.headerDecor)
    }

    private fun initSearchView() {
        findViewById<ComponentSearchView>(R.id.searchView).visibility = View.INVISIBLE
        // With one character as the minimum and zero debounce, every keystroke triggers a search.
        findViewById<ComponentSearchView>(R.id.searchView).setMinCharacters(1)
        findViewById<ComponentSearchView>(R.id.searchView).setDebounceMillis(0)
        findViewById<ComponentSearchView>(R.id.searchView).addSearchListener(this)
    }

    private fun startAttendeeDataRequest() {
        // The fetch reports to the presenter, not to this view; the loading overlay stays until
        // the presenter calls hideLoadingOverlay.
        AsyncTaskNetworkingDataFetch(context, false, GlobalsUtil.GUIDE, presenter).execute()
    }

    override fun onQueryChanged(newQuery: String) {
        presenter.search(newQuery)
    }

    override fun onQuerySubmitted(newQuery: String) {
        presenter.search(newQuery)
    }

    /**
     * Hides the search view and resets the query, so the list returns to its unfiltered state.
     */
    override fun onBack() {
        findViewById<ComponentSearchView>(R.id.searchView).visibility = View.INVISIBLE
        this.onClear()
    }

    override fun onClear() {
        presenter.search("")
    }

    override fun shouldShowNoAttendeesEmptyState(shouldShow: Boolean) {
        findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = if (shouldShow) View.VISIBLE else View.GONE
        // The two empty states exclude each other: setting either one always hides the other.
        findViewById<LinearLayout>(R.id.searchEmptyState).visibility = View.GONE
    }

    override fun shouldShowSearchResultsEmptyState(shouldShow: Boolean, searchTerm: String) {
        val term = this.resources.getString(R.string.NO_SEARCH_RESULTS_FOR)
        // The index of the template's first %s is where the bold span starts, because the text
        // before it is unchanged by the replace. For example, template "No results for %s" with
        // term "ann" gives termIdx 15, text "No results for ann" and bold over 15 to 18.
        val termIdx = term.indexOf("%s")
        val builder = SpannableStringBuilder(term.replace("%s", searchTerm))

        builder.setSpan(StyleSpan(Typeface.BOLD), termIdx, termIdx + searchTerm.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.searchEmptyStateText).text = builder

        findViewById<LinearLayout>(R.id.searchEmptyState).visibility = if (shouldShow) View.VISIBLE else View.GONE
        findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = View.GONE
    }

    override fun hideLoadingOverlay() {
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loadingOverlay).visibility = View.GONE
    }

    override fun showGuestLimitError() {
        // Anchored on the root view, so the message shows over the whole window.
        Snackbar.make(rootView, R.string.ADHOC_GUEST_LIMIT, Snackbar.LENGTH_LONG).show()
    }

    fun showUnsavedChangesWarningOrFinish() {
        // Needs an Activity host, since it finishes the activity directly or through the dialog.
        val activity = context as Activity
        // The screen closes only through the leave button; cancel dismisses the dialog and the
        // screen stays.
        if (hasUnsavedChanges) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(R.string.SESSION_DISCARD_CHANGES_TITLE)
                .setMessage(R.string.SESSION_DISCARD_CHANGES_MESSAGE)
                .setPositiveButton(R.string.YES_COMMA_LEAVE, LeaveClickListener(activity))
                .setNegativeButton(R.string.CANCEL, CancelClickListener)
                .show()
        } else {
            activity.finish()
        }
    }

    private class LeaveClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            activity.finish()
        }
    }

    /**
     * A single shared object is enough, because it holds no state.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }
    }

    companion object {
        /**
         * Bundle keys for the current and the initial guest ID arrays.
         */
        private const val GUESTS = "GUESTS"
        private const val INITIAL_GUESTS = "INITIAL_GUESTS"
    }
}
