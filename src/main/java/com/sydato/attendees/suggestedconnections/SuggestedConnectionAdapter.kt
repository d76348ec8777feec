/*
 * Recycler adapter whose items are whole cards, each a list of suggested connections shown in a
 * SuggestedConnectionCardView. The adapter registers itself as the diff delegate.
 */
package com.sydato.attendees.suggestedconnections

import com.sydato.attendees.R
import com.sydato.bindableadapter.BindableAdapter

class SuggestedConnectionAdapter: BindableAdapter<List<SuggestedConnection>, SuggestedConnectionCardView>(R.layout.view_suggested_connection_card), BindableAdapter.DiffDelegate<List<SuggestedConnection>> {

    init {
        setDiffDelegate(this)
    }

    /**
     * Contents match only when both cards hold the same user ids in the same order. The size check
     * lets the paired iteration assume equal lengths.
     */
    override fun areContentsTheSame(oldItem: List<SuggestedConnection>, newItem: List<SuggestedConnection>): Boolean {

        when {
            oldItem.size != newItem.size -> return false
            else -> {

                val oldIterator = oldItem.iterator()
                val newIterator = newItem.iterator()

                while (oldIterator.hasNext()) {
                    when {
                        oldIterator.next().user.id != newIterator.next().user.id -> return false
                    }
                }

                return true
            }
        }
    }

    /**
     * Merging both id lists into one set leaves fewer ids than the summed sizes only when some id
     * repeats. Example: old [a,b] and new [b] give {a,b}, and 2 < 3, so the cards count as the
     * same. Old [a] and new [a,b] fail the size check.
     */
    override fun areItemsTheSame(oldItem: List<SuggestedConnection>, newItem: List<SuggestedConnection>): Boolean {

        when {
            oldItem.size < newItem.size -> return false
            else -> {
                val userIds = oldItem.map{ it.user.id }.toMutableSet()
                userIds.addAll(newItem.map { it.user.id })
                return userIds.size < oldItem.size + newItem.size
            }
        }
    }
}
