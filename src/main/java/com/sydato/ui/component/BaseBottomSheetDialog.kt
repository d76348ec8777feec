package com.sydato.ui.component

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A bottom sheet that opens fully expanded. */
open class BaseBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    /** The sheet's views are there once its content is set. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /** Call after setContentView: the sheet opens expanded, and dragging it down closes it. */
    protected fun postSetContentView() {
        // The material library's own sheet container, which exists only once setContentView has
        // run.
        val sheet = findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Without this, a drag down from expanded would stop at the collapsed height instead of
        // closing.
        behavior.skipCollapsed = true
    }
}
