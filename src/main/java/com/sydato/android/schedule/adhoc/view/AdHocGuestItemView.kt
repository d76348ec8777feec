/*
 * Shows one guest row with a remove control, and lets the row's ViewHolder attach a GuestContract
 * to call back into. A tap on remove disables the control, and 200 ms later a runnable re-enables
 * it and asks the contract to remove the user bound when the tap happened.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.sydato.android.R
import com.sydato.attendees.AttendeeItemView
import com.sydato.attendees.ViewHolderUser
import com.sydato.models.User

class AdHocGuestItemView(context: Context, attrs: AttributeSet?) : AttendeeItemView(context, attrs) {

    /**
     * Set by ViewHolder when it is created; while null, a remove tap only disables and later
     * re-enables the control.
     */
    var contract: GuestContract? = null

    class ViewHolder(context: Context, parent: ViewGroup, presenter: GuestContract?) : ViewHolderUser(
        LayoutInflater.from(context).inflate(
            R.layout.view_adhoc_guest_item, parent,
            false
        )
    ) {
        init {
            // The cast gives null when the inflated root is some other view type, and then no
            // contract is attached.
            val adHocGuestItemView: AdHocGuestItemView? = itemView as? AdHocGuestItemView
            adHocGuestItemView?.contract = presenter
        }
    }

    override fun setItem(user: User?) {
        super.setItem(user)

        // Rows are rebound to new users, so the control is re-enabled on each bind.
        findViewById<ImageView>(R.id.remove).isEnabled = true
        findViewById<ImageView>(R.id.remove).setOnClickListener {
            // Disabling blocks repeat taps until the delayed runnable runs, so one tap leads to
            // one removal call.
            findViewById<ImageView>(R.id.remove).isEnabled = false
            postDelayed(EnableRemoveRunnable(user), 200)
        }
    }

    /**
     * Holds the user captured at tap time, so the removal targets the user shown when remove was
     * pressed.
     */
    private inner class EnableRemoveRunnable(private var user: User?) : Runnable {
        override fun run() {
            findViewById<ImageView>(R.id.remove).isEnabled = true
            contract?.removeUserAsGuest(user)
        }
    }

    interface GuestContract {
        fun removeUserAsGuest(user: User?)
    }
}
