/*
 * Fills a guide header with the guide's icon and name, sizing the icon from a width given by the
 * caller. The child views must already be inflated before setUp is called.
 */
package com.sydato.android.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.persistence.guideset.guide.Guide

class GuideTitleView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    fun setUp(guide: Guide, width: Int) {
        // Takes 24% of the width, and the height is 83% of that. For example, width 1000 gives a
        // 240 × 199 icon (240 × 0.83 = 199.2, truncated to 199).
        var iconWidth = (width * 0.24F).toInt()

        findViewById<GuideIconView>(R.id.guideImage).guide = guide
        // The icon is drawn without a frame here.
        findViewById<GuideIconView>(R.id.guideImage).imageHasFrame = false
        findViewById<GuideIconView>(R.id.guideImage).layoutParams.width = iconWidth
        findViewById<GuideIconView>(R.id.guideImage).layoutParams.height = (iconWidth * 0.83F).toInt()
        findViewById<GuideIconView>(R.id.guideImage).visibility = View.VISIBLE

        findViewById<TextView>(R.id.guideTitle).text = guide.name
        findViewById<TextView>(R.id.guideTitle).visibility = View.VISIBLE
    }
}
