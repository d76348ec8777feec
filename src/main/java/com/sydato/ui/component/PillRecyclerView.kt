/*
 * Shows filter items as a horizontal row of pills, setting up its own layout and item spacing each
 * time it is attached to a window rather than in the constructor.
 */
package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.ui.R
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.ui.recyclerview.MarginItemDecoration

class PillRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : RecyclerView(context, attrs), PillMultiViewAdapter.Listener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Guarded by the count so that detaching and re-attaching the view does not stack another
        // spacing decoration on top of the first.
        if (itemDecorationCount == 0) addItemDecoration(
            MarginItemDecoration(
                resources.getDimensionPixelSize(R.dimen.base_h_padding_medium),
                resources.getDimensionPixelSize(R.dimen.base_h_padding),
                MarginItemDecoration.Orientation.HORIZONTAL,
            )
        )
        visibility = View.VISIBLE
    }

    override fun onTrackItemClicked(track: FilterItem) {

    }
}
