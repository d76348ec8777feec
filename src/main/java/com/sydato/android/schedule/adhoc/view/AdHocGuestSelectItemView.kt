/*
 * Shows one selectable attendee row whose add and added buttons mirror whether the
 * GuestSelectContract counts the user as a guest. A tap disables the pressed button and calls the
 * contract to add or remove the user. 200 ms later, both buttons are redrawn from the contract's
 * answer. The ViewHolder inflates the row layout and attaches the contract, so the guest state
 * lives behind the contract, not in this view.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydato.android.R
import com.sydato.attendees.AttendeeItemView
import com.sydato.attendees.ViewHolderUser
import com.sydato.models.User
import com.sydato.ui.component.ComponentButton

class AdHocGuestSelectItemView(context: Context, attrs: AttributeSet?) : AttendeeItemView(context, attrs) {

    class ViewHolder(context: Context, parent: ViewGroup, presenter: GuestSelectContract?) : ViewHolderUser(
        LayoutInflater.from(context).inflate(
            R.layout.view_adhoc_guest_select_item, parent,
            false
        )
    ) {
        init {
            // The cast gives null when the inflated root is some other view type, and then the row
            // has no contract.
            val adHocGuestSelectItemView: AdHocGuestSelectItemView? = itemView as? AdHocGuestSelectItemView
            adHocGuestSelectItemView?.contract = presenter
        }
    }

    var contract: GuestSelectContract? = null

    fun setButtonState(user: User?) {
        // Only a definite true shows added; a null contract or false shows add. Exactly one button
        // is visible, and that one is re-enabled.
        if (contract?.userIsGuest(user) == true) {
            findViewById<ComponentButton>(R.id.add).visibility = GONE
            findViewById<ComponentButton>(R.id.added).visibility = VISIBLE
            findViewById<ComponentButton>(R.id.added).isEnabled = true
        } else {
            findViewById<ComponentButton>(R.id.added).visibility = GONE
            findViewById<ComponentButton>(R.id.add).visibility = VISIBLE
            findViewById<ComponentButton>(R.id.add).isEnabled = true
        }
    }

    override fun setItem(user: User?) {
        super.setItem(user)

        // Buttons are drawn before listeners are set, so a rebound row starts from the contract's
        // current state for its new user.
        setButtonState(user)

        findViewById<ComponentButton>(R.id.add).setOnClickListener {
            findViewById<ComponentButton>(R.id.add).isEnabled = false
            // The later redraw asks the contract again, so if the user was not taken as a guest,
            // add stays visible.
            contract?.setUserAsGuest(user)
            findViewById<ComponentButton>(R.id.add).postDelayed(ResetAddRunnable(user), 200)
        }

        findViewById<ComponentButton>(R.id.added).setOnClickListener {
            findViewById<ComponentButton>(R.id.added).isEnabled = false
            contract?.removeUserAsGuest(user)
            findViewById<ComponentButton>(R.id.added).postDelayed(ResetAddedRunnable(user), 200)
        }
    }

    /**
     * Both runnables only redraw from the contract, using the user that was bound when the button
     * was pressed.
     */
    private inner class ResetAddRunnable(private var user: User?) : Runnable {
        override fun run() {
            setButtonState(user)
        }
    }

    private inner class ResetAddedRunnable(private var user: User?) : Runnable {
        override fun run() {
            setButtonState(user)
        }
    }

    interface GuestSelectContract {
        fun removeUserAsGuest(user: User?)
        fun setUserAsGuest(user: User?)
        fun userIsGuest(user: User?) : Boolean
    }
}
