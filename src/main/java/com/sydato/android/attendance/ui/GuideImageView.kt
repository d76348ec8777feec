/*
 * Shows an image from a URL, or from the widest entry of an image set, and pads it evenly when a
 * frame is drawn around it.
 */
package com.sydato.android.attendance.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.Picasso
import com.sydato.models.ImageSet
import com.sydato.util.DimensionUtil

/** A guide's icon image; a framed icon sits inset from the frame drawn around it. */
class GuideImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    fun setImageHasFrame(hasFrame: Boolean) {
        // The same inset goes on all four sides; without a frame it is zero, so the image fills
        // the view.
        val inset = if (hasFrame) DimensionUtil.dpToPx(context, 2) else 0
        setPadding(inset, inset, inset, inset)
    }

    fun setImageSet(imageSet: ImageSet?) {
        // For widths 100 and 300, the 300 entry's URL loads; a null or empty set clears the image.
        setUrl(imageSet?.maxByOrNull { it.width }?.url)
    }

    fun setUrl(url: String?) {
        if (url.isNullOrEmpty()) setImageDrawable(null) else Picasso.with(context).load(url).into(this)
    }
}
