/*
 * ViewPager whose height wraps its tallest child instead of taking the height spec from its
 * parent.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

class DynamicHeightViewPager : ViewPager {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var maxHeight = 0
        for (i in 0..childCount - 1) {
            val child = getChildAt(i)
            // Measuring with an UNSPECIFIED height lets each page report its natural height,
            // whatever the incoming height limit is.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val measuredHeight = child.measuredHeight
            if (measuredHeight > maxHeight) {
                maxHeight = measuredHeight
            }
        }

        // Example: pages measuring 200 and 350 px make the pager exactly 350 px tall. With no
        // children it becomes 0 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
    }
}
