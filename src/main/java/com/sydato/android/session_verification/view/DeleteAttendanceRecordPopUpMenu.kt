/*
 * Shows a focusable popup with a remove-record action near an anchor view and calls the listener
 * when that action is tapped. Each show call inflates a fresh layout and window.
 */
package com.sydato.android.session_verification.view

import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.sydato.android.R
import com.sydato.ui.util.ShapeBuilder

class DeleteAttendanceRecordPopUpMenu(private val container: View, private val anchor: View) {

    interface DeletePressedListener {
        fun onDeletePressed()
    }

    fun show(listener: DeletePressedListener) {
        val context = container.context
        val resources = context.resources
        val density = resources.displayMetrics.density
        val layout = LayoutInflater.from(context).inflate(R.layout.view_delete_attendance_record, null)
        val popUpWindow = PopupWindow(context)
        val removeRecord = layout.findViewById<View>(R.id.removeRecord)
        // The listener runs before the popup is dismissed.
        removeRecord.setOnClickListener {
            listener.onDeletePressed()
            popUpWindow.dismiss()
        }

        popUpWindow.contentView = layout
        popUpWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popUpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popUpWindow.isFocusable = true

        val pixelTransparent = 0x00000000
        popUpWindow.setBackgroundDrawable(
                ShapeDrawable(
                        ShapeBuilder.rect()
                                .build()).apply { paint.color = pixelTransparent }
        )

        popUpWindow.animationStyle = R.style.Animations_PopUpMenu

        // Menu height taken as 88 dp; at density 2 that is 176 px.
        val menuSize = (88 * density).toInt()
        val spaceForWindow = (container.parent as View).height
        // Flips placement when the anchor's bottom edge comes within menuSize of the parent's
        // bottom: with a 1000 px parent and menuSize 176, an edge at 900 exceeds 824, so yOffset =
        // 1000 - 176 - 900 = -76; otherwise the offset is -8 dp.
        val showFromTopOfAnchor = (container.y + anchor.y + anchor.height) > spaceForWindow - menuSize
        val yOffset = if (showFromTopOfAnchor) (spaceForWindow - menuSize - (container.y + anchor.y + anchor.height)).toInt() else -(density * 8).toInt()
        popUpWindow.showAsDropDown(anchor, 0, yOffset, Gravity.BOTTOM)
    }

}
