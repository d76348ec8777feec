package com.sydato.android.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

/** The My Guides list, one guide a row. */
class MyGuidesRecyclerView(context: Context, attrs: AttributeSet) : GuidebookRecyclerView(context, attrs) {
    init {
        // LinearLayoutManager is vertical by default, so guides stack top to bottom.
        layoutManager = LinearLayoutManager(context)
    }
}
