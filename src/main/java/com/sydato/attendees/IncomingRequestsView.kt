/*
 * A RecyclerView that shows incoming requests in a vertical list through an
 * IncomingRequestsAdapter created in configure. While attached to a window, it listens on the
 * default EventBus for ConnectionChangedEvent and passes the changed user to that adapter.
 */
package com.sydato.attendees

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.models.Invitation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IncomingRequestsView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun configure(
        invitationList: List<Invitation>?,
        connectionMethod: String,
        minIncomingRequests: Int,
    ) {
        // Each call builds a new adapter from the given list, which resets the expand state to
        // collapsed.
        adapter = IncomingRequestsAdapter(
            invitationList,
            context,
            connectionMethod,
            minIncomingRequests,
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cce: ConnectionChangedEvent) {
        val attendee = cce.getUser()
        val adapter = adapter
        // Before configure runs there is no adapter of this type, so the event is ignored.
        if (adapter is IncomingRequestsAdapter) {
            adapter.updateUser(attendee)
        }
    }
}
