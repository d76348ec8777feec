package com.sydato.android.schedule.eventlist.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.sydato.android.schedule.details.view.TrackCircleBuilder
import com.sydato.util.DimensionUtil

/** A row of small circles, one in the colour of each of a session's tracks. */
class TrackColorCircles(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setColors(colors: List<Int>?) {
        removeAllViews()
        // Each circle is 8dp across with half that as gap after it; null colours leave the row
        // empty.
        val size = DimensionUtil.dpToPx(context, 8f)
        colors?.forEach { color ->
            addView(ImageView(context).apply { setImageDrawable(TrackCircleBuilder(context, color, size).build()) },
                LayoutParams(size, size).apply { marginEnd = size / 2 })
        }
    }
}
