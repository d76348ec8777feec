/*
 * Shows a guide's icon inside a frame next to its name. bindGuide fills both children from the
 * given Guide, and they are looked up by id on each access.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.home.view.GuideIconView
import com.sydato.persistence.guideset.guide.Guide

class AdHocGuideView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val guideImage get() = findViewById<GuideIconView>(R.id.guideImage)
    private val title get() = findViewById<TextView>(R.id.title)

    /**
     * Call this only after inflation, because the child views are found with findViewById.
     */
    fun bindGuide(guide: Guide) {
        guide.let {
            guideImage.setGuide(it)
            guideImage.setImageHasFrame(true)
            title.text = it.name
        }
    }
}
