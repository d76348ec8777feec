/*
 * Shows the guests chosen for an ad hoc schedule item in a list, with a select row that asks for
 * more. An adapter and presenter hold the guest id array, and the presenter reports back through
 * setHasGuests. initiate stores the guide id and seeds the guests. A tap on the select row opens
 * guest selection, or sign-in first when no user is signed in. Results arrive through an activity
 * observer that is registered when the view is inflated. The guest ids are saved to and restored
 * from the instance-state bundle under "GUESTS".
 */
package com.sydato.android.schedule.adhoc.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydato.android.R
import com.sydato.android.registration.SignUpForkActivity
import com.sydato.android.schedule.adhoc.activity.AdHocGuestSelectActivity
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.android.schedule.adhoc.adapter.AdHocGuestAdapter
import com.sydato.android.schedule.adhoc.presenter.AdHocGuestPresenter
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class AdHocGuestView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), AdHocGuestPresenter.View {

    private val adapter: AdHocGuestAdapter = AdHocGuestAdapter(context)
    /**
     * The presenter shares the adapter with the recycler view and calls this view back to toggle
     * the list and its prompt.
     */
    private val presenter: AdHocGuestPresenter = AdHocGuestPresenter(adapter, this)
    /**
     * Stays -1 until initiate runs, so a guest selection started before then would be given -1.
     */
    private var guideId: Long = -1

    /**
     * These getters call findViewById on every read, so they only find children after inflation
     * has finished.
     */
    private val recyclerView get() = findViewById<GuidebookRecyclerView>(R.id.recyclerView)
    private val selectGuests get() = findViewById<RelativeLayout>(R.id.selectGuests)
    private val addGuestsText get() = findViewById<TextView>(R.id.addGuestsText)

    fun getGuests(): LongArray {
        return presenter.getGuests()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its parent.
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun startAttendeeDataRequest() {
        // The presenter is passed as the callback that receives the fetched attendee data.
        AsyncTaskNetworkingDataFetch(context, false, GlobalsUtil.GUIDE, presenter).execute()
    }

    /**
     * The current guest ids are sent along so the selection screen starts from them. If the
     * context is not an Activity, nothing is launched.
     */
    internal fun startGuestSelectForResult() {
        (context as? Activity)?.startActivityForResult(
            AdHocGuestSelectActivity.makeIntent(context, guideId, presenter.getGuests()),
            REQUEST_CODE_GUESTS)
    }

    private fun startUserAuthForResult() {
        (context as? Activity)?.startActivityForResult(
            SignUpForkActivity.getIntent(context),
            REQUEST_CODE_AUTH_USER)
    }

    fun initiate(guideId: Long, adHocItem: AdHocScheduleItem) {
        this.guideId = guideId
        presenter.setGuests(adHocItem)

        // Signed-out users have to log in before they can pick guests
        selectGuests.setOnClickListener {
            if (GlobalsUtil.CURRENT_USER != null) {
                startGuestSelectForResult()
            } else {
                startUserAuthForResult()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        (context as? ObservableActivity)?.activityObservable?.register(object : ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                super.onActivityResult(requestCode, resultCode, data)
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == REQUEST_CODE_GUESTS) {
                        // The returned ids are applied 200 ms later through this view's message
                        // queue. A missing "GUESTS" extra reaches setGuests as null.
                        val runnable =
                            Runnable { presenter.setGuests(data?.getLongArrayExtra("GUESTS")) }
                        postDelayed(
                            runnable,
                            200
                        )

                        // Returning true marks the guest result as handled. The sign-in branch
                        // falls through and returns false even though it starts another activity.
                        return true
                    } else if (requestCode == REQUEST_CODE_AUTH_USER) {
                        // After a successful sign-in, the flow goes straight on to guest
                        // selection.
                        startGuestSelectForResult()
                    }
                }
                return false
            }

            override fun onPostCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // Saved state takes priority. Only a fresh start takes the initial guest from
                // CreateAdHocEventActivity.
                if (savedInstanceState != null) {
                    presenter.setGuests(savedInstanceState.getLongArray("GUESTS"))
                } else if (context is CreateAdHocEventActivity) {
                    presenter.setGuests((context as CreateAdHocEventActivity).initialGuest)
                }
            }

            override fun onSaveInstanceState(outState: Bundle) {
                super.onSaveInstanceState(outState)

                // Uses the same key that onPostCreate reads when restoring.
                outState.putLongArray("GUESTS", presenter.getGuests())
            }
        })

        // The attendee fetch starts at inflation, whether or not initiate has been called yet.
        startAttendeeDataRequest()
        initRecyclerView()
    }

    override fun setHasGuests(hasGuests: Boolean) {
        recyclerView?.isVisible = hasGuests
        // The prompt reads "add additional" once there is at least one guest and plain "add"
        // otherwise.
        addGuestsText.text = if (hasGuests) {
            resources.getString(R.string.ADD_ADDITIONAL_GUESTS)
        } else {
            resources.getString(R.string.ADD_GUESTS)
        }
    }

    companion object {
        /**
         * These two codes tell the guest-selection result apart from the sign-in result in
         * onActivityResult.
         */
        const val REQUEST_CODE_GUESTS = 234
        const val REQUEST_CODE_AUTH_USER = 432
    }
}
