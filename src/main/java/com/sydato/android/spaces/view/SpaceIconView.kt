/*
 * Shows the widest image of a space's or subspace's icon set, loaded by Picasso. Without a usable
 * URL the view is cleared instead, and setCache(false) makes later loads skip the memory cache.
 */
package com.sydato.android.spaces.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.sydato.models.ImageSet
import com.sydato.models.Subspace
import com.sydato.persistence.Space

/** A space's icon. */
class SpaceIconView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * Read at each load, so set it before setSpace or setImageSet.
     */
    private var cache = true

    fun setCache(cache: Boolean) {
        this.cache = cache
    }

    fun setSpace(space: Space) {
        setImageSet(space.iconImage)
    }

    fun setSpace(space: Subspace) {
        setImageSet(space.iconImage)
    }

    fun setImageSet(imageSet: ImageSet?) {
        // Takes the entry with the largest width, e.g. widths 64 and 128 give the 128 one; a null
        // or empty set gives null.
        val url = imageSet?.maxByOrNull { it.width }?.url
        if (url.isNullOrEmpty()) {
            // Clears the view so it does not keep the icon it showed before.
            setImageDrawable(null)
            return
        }
        val request = Picasso.with(context).load(url)
        if (!cache) request.memoryPolicy(MemoryPolicy.NO_CACHE)
        request.into(this)
    }
}
