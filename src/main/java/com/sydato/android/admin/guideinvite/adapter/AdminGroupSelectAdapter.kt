/*
 * Shows AdminInviteGroup items in a bound list and reports the group of a tapped row to the
 * supplied listener. The adapter registers itself as the diff delegate, so the list compares old
 * and new groups by name and id.
 */
package com.sydato.android.admin.guideinvite.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.ui.AdminGroupSelectItemView
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder

class AdminGroupSelectAdapter(
        private val groupSelectedListener: GroupSelectedListener
) : BindableAdapter<AdminInviteGroup, AdminGroupSelectItemView>(R.layout.view_admin_group_select_item), BindableAdapter.DiffDelegate<AdminInviteGroup> {

    /**
     * Registers this adapter's own comparison methods with the base adapter.
     */
    init {
        setDiffDelegate(this)
    }

    interface GroupSelectedListener {
        fun groupSelected(group: AdminInviteGroup)
    }

    override fun onBindViewHolder(holder: BindableViewHolder<AdminInviteGroup, AdminGroupSelectItemView>, position: Int) {
        super.onBindViewHolder(holder, position)

        // The listener captures the item read at bind time, so a tap reports whichever group was
        // bound last to that row.
        val item: AdminInviteGroup = getItemAt(position)
        holder.itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                groupSelectedListener.groupSelected(item)
            }
        })
    }

    /**
     * This relies on AdminInviteGroup.equals, which matches on name and id, so a group counts as
     * the same item only if both fields are equal.
     */
    override fun areItemsTheSame(oldItem: AdminInviteGroup, newItem: AdminInviteGroup): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: AdminInviteGroup, newItem: AdminInviteGroup): Boolean {
        return oldItem.name == newItem.name && oldItem.id == newItem.id
    }
}
