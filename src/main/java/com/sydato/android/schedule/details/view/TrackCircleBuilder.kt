/*
 * Builds a circular track icon by copying the track_icon layer drawable and recolouring its track
 * layer from one base colour, at a square size given in pixels.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import com.sydato.android.R
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DimensionUtil

class TrackCircleBuilder(private val context : Context, private val color : Int, private val size : Int) {

    fun build(): LayerDrawable {
        // mutate() gives this instance its own state, so the resizing and tinting below do not
        // leak into other users of the same resource.
        val layerDrawable = ContextCompat.getDrawable(context, R.drawable.track_icon)?.mutate() as LayerDrawable

        val drawable = layerDrawable.findDrawableByLayerId(R.id.track) as GradientDrawable

        drawable.setSize(size, size)

        // Both shades come from the base colour with the same flag. The border shifts by 0.2 and
        // the fill by only 0.01, so the outline stands out from the fill.
        val fillColor = ColorUtil.lightenOrDarkenColorByAmount(color, 0.01f, true)
        val borderColor = ColorUtil.lightenOrDarkenColorByAmount(color, 0.2f, true)

        drawable.setColorFilter(fillColor, PorterDuff.Mode.MULTIPLY)
        drawable.setStroke(DimensionUtil.dpToPx(context, 0.5f), borderColor)

        return layerDrawable
    }

}
