/*
 * A bottom-sheet dialog that lets the user copy a caller-supplied string to the clipboard or
 * cancel. Call setTextToCopy before the copy action can be tapped, because the lateinit field is
 * read only inside that click handler. onCreate inflates the layout, makes the window full width,
 * and forces the sheet to open fully expanded.
 */
package com.sydato.module_common.util

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydato.module_common.R
import com.sydato.util.ClipboardUtil

class CopyTextBottomSheetDialog(context: Context): BottomSheetDialog(context) {

    /**
     * Reading this before setTextToCopy has run throws UninitializedPropertyAccessException, so a
     * tap on copy would crash.
     */
    private lateinit var textToCopy: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.copy_bottom_sheet, null)
        setContentView(view)
        // This listener is never removed, so it runs on every layout pass and sets the expanded
        // state again each time.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val bottomSheet = findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // A peek height of zero means a collapsed sheet shows nothing, so the dialog is either
            // fully open or hidden.
            behavior.peekHeight = 0
        }

        // Runs after setContentView so the window exists; the width fills the screen and the
        // height follows the content.
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        findViewById<TextView>(R.id.copyAction)!!.setOnClickListener {
            ClipboardUtil.copyText(context, textToCopy, textToCopy, true)
            dismiss()
        }
        findViewById<TextView>(R.id.cancelAction)!!.setOnClickListener { dismiss() }
    }

    fun setTextToCopy(textToCopy: String) {
        this.textToCopy = textToCopy
    }
}
