/*
 * An image view for an ImageSet. It picks the URL of the widest image and loads it with Picasso,
 * or clears the view when there is no usable URL.
 */
package com.sydato.android.home.feed.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.Picasso
import com.sydato.models.ImageSet

/** A guide's cover image, its largest size, cropped to the view. */
class CoverImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setImageSet(imageSet: ImageSet?) {
        // A null set, an empty set, or a widest entry with a null or empty URL all clear the
        // image.
        val url = imageSet?.maxByOrNull { it.width }?.url
        if (url.isNullOrEmpty()) setImageDrawable(null) else Picasso.with(context).load(url).into(this)
    }
}
