package com.sydato.android.home.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.attendance.util.GuideAccessManager

/** A guide of a card or list: a tap opens it or its download, a long press offers to remove a saved one. */
open class GuideCellView(context: Context, attrs: AttributeSet?) : GuideView(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener { presentDetailsView() }
        setOnLongClickListener { onLongClick() }
    }

    /** Says whether the guide is invite only or a preview. */
    override fun updatePill() {
        val pill = findViewById<TextView>(R.id.pill)
        pill.visibility = if (shouldShowPill()) View.VISIBLE else View.GONE
        // The text is set even when the pill is hidden. It says invite only when the guide is
        // invite only and the current user has no access; otherwise it says preview.
        pill.setText(if (guide.isInviteOnly && !GuideAccessManager.get().currentUserHasAccess(guide.id)) R.string.INVITE_ONLY else R.string.PREVIEW)
    }
}
