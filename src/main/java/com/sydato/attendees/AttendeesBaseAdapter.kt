/*
 * Supplies the attendee-specific parts of the generic user list adapter: the empty-view layout,
 * the search result view holder, the search matching rules, and helpers that append rows to the
 * dataset. Attendees and connection users are added as view type 7 rows only when their
 * legacyUserId is non-empty. Search matching can add the same user several times, once per matched
 * category, each with its own view type.
 */
package com.sydato.attendees

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.sydato.attendees.util.ConnectionUserFactory
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.User

/**
 * Base list adapter for a list of attendees.
 */
abstract class AttendeesBaseAdapter(
    context: Context?,
    listener: View.OnClickListener?,
    showHeaders: Boolean,
    connectionMethod: String?,
) : UserRecyclerViewAdapter<Attendee?>(context, listener, showHeaders, connectionMethod) {
    /**
     * Turns each Connection into the user it refers to for addConnections.
     */
    private val connectionUserFactory = ConnectionUserFactory()

    @LayoutRes
    protected override fun getEmptyViewLayoutResource(): Int {
        return R.layout.view_empty_attendees
    }

    protected override fun getSearchResultViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolderAttendee(viewGroup, connectionMethod)
    }

    /**
     * A user matching both name and company, for example, yields two items, of types 9 and 10. The
     * interest test runs before the null-query return, so a filter with only interest ids still
     * produces matches.
     */
    protected override fun querySearchResult(query: String?, interestIds: IntArray?, item: User) {
        // View types: 14 interest, 9 name, 10 company, 11 position match
        if (interestIds != null && interestIds.size != 0 && item.interestIds != null &&
            UserRecyclerViewAdapter.containsOneOfInner(item.interestIds, interestIds)
        ) {
            datasetSearchFiltered.add(AttendeeAdapterItem(item, 14))
        }

        // Without a query, only the interest match above can add items.
        if (query == null) {
            return
        }

        if (queryMatchFound(item.firstName, query) ||
            queryMatchFound(item.lastName, query) ||
            queryMatchFound(item.getName(context), query)
        ) {
            datasetSearchFiltered.add(AttendeeAdapterItem(item, 9))
        }

        if (item.appProfile != null) {
            if (queryMatchFound(item.appProfile!!.company, query)) {
                datasetSearchFiltered.add(
                    AttendeeAdapterItem(item, 10)
                )
            }

            if (queryMatchFound(item.appProfile!!.position, query)) {
                datasetSearchFiltered.add(AttendeeAdapterItem(item, 11))
            }
        }
    }

    /**
     * A null user, or a null or empty legacyUserId, counts as invalid, and such rows are skipped.
     */
    private fun isValidAttendee(attendee: User?): Boolean {
        return !TextUtils.isEmpty(attendee?.legacyUserId)
    }

    protected fun addAttendees(attendees: List<Attendee>?) {
        if (attendees != null) {
            for (attendee in attendees) {
                if (isValidAttendee(attendee)) {
                    // View type 7: attendee row
                    dataset.add(AttendeeAdapterItem(attendee, 7))
                }
            }
        }
    }

    /**
     * A null connection list adds nothing, and a connection whose user is null or has no id is
     * skipped.
     */
    protected open fun addConnections(connections: List<Connection>?) {
        if (connections != null) {
            for (connection in connections) {
                val connectionUser = connectionUserFactory.getConnectionUser(connection)
                if (isValidAttendee(connectionUser)) {
                    dataset.add(
                        AttendeeAdapterItem<Attendee?>(connectionUser, 7)
                    )
                }
            }
        }
    }
}
