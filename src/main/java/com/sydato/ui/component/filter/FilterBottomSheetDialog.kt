/*
 * Lists tracks through a FilterAdapter seeded with checkedTracks and compares the adapter's live
 * set with that original set. Every row click re-runs setActionableButtons: reset is enabled when
 * anything is checked, and apply only when the selection differs from the original. Both buttons
 * dismiss first, so onFilterDialogDismissed is always reported before onFiltersCleared or
 * onFiltersUpdated.
 */
package com.sydato.ui.component.filter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.ui.R
import com.sydato.ui.component.BaseBottomSheetDialog
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.withAlpha

/**
 * Bottom sheet for displaying schedule filters to the user.
 *
 * Displays a recycler view of [FilterItem]s with a checkbox.
 * Allows the user to apply the changes or reset the selected filters.
 */
internal class FilterBottomSheetDialog(
    context: Context,
    val tracks: List<FilterItem>,
    val checkedTracks: Set<FilterItem>,
    val listener: Listener
) : BaseBottomSheetDialog(context), FilterAdapter.Listener {

    interface Listener {
        fun onFiltersUpdated(newCheckedTracks: MutableSet<FilterItem>)
        fun onFiltersCleared()
        fun onFilterDialogDismissed()
    }

    private var adapter: FilterAdapter

    init {

        setContentView(R.layout.schedule_filters_sheet)
        postSetContentView()

        // The adapter must exist before setActionableButtons, which reads adapter.checkedTracks.
        adapter = FilterAdapter(tracks, checkedTracks, this).also {
            findViewById<RecyclerView>(R.id.recyclerView).adapter = it
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        setActionableButtons()

        findViewById<ComponentButton>(R.id.resetFilters).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // Clearing is reported only if the sheet opened with tracks checked; rows checked
                // and then reset within the sheet report nothing.
                if (!checkedTracks.isEmpty()) {
                    listener.onFiltersCleared()
                }
            }
        })

        findViewById<ComponentButton>(R.id.applyFilters).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // Sets compare by content, so checking and then unchecking the same track counts
                // as no change. The adapter's own mutable set is passed on, not a copy.
                if (adapter.checkedTracks != checkedTracks) {
                    listener.onFiltersUpdated(adapter.checkedTracks)
                }
            }
        })
    }

    /**
     * Disabled buttons keep the enabled text colour at half alpha.
     */
    private fun getButtonTextColor(shouldEnable: Boolean): Int {
        val enabled = AppThemeUtil.getColor(context, R.color.button_flat_text)
        return when {
            shouldEnable -> enabled
            else -> enabled.withAlpha(0.5F)
        }
    }

    private fun setActionableButtons() {
        findViewById<ComponentButton>(R.id.resetFilters).isEnabled = !adapter.checkedTracks.isEmpty()
        findViewById<ComponentButton>(R.id.resetFilters).setTextColor(getButtonTextColor(!adapter.checkedTracks.isEmpty()))

        val shouldDisableFilter = adapter.checkedTracks == checkedTracks
        findViewById<ComponentButton>(R.id.applyFilters).isEnabled = !shouldDisableFilter
        findViewById<ComponentButton>(R.id.applyFilters).setTextColor(getButtonTextColor(!shouldDisableFilter))
    }

    override fun dismiss() {
        super.dismiss()
        listener.onFilterDialogDismissed()
    }

    override fun onTrackItemClicked() {
        setActionableButtons()
    }
}
