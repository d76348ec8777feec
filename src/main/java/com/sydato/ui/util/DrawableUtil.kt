package com.sydato.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object DrawableUtil {

    /**
     * Throws rather than returning null, so callers always get a drawable.
     */
    @JvmStatic
    fun createVectorDrawable(context: Context, @DrawableRes drawable: Int): VectorDrawableCompat =
        VectorDrawableCompat.create(context.resources, drawable, context.theme)
            ?: throw android.content.res.Resources.NotFoundException("Not a vector drawable: $drawable")

    /** The vector drawable tinted with a colour resource (a theme colour takes the current theme's value), if any. */
    @JvmStatic
    fun createVectorDrawable(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int?): VectorDrawableCompat {
        val vector = createVectorDrawable(context, drawable)
        // Mutated so the tint stays on this drawable and does not reach others loaded from the
        // same resource.
        vector.mutate()
        // A null colour leaves the drawable untinted.
        color?.let { vector.setTint(AppThemeUtil.getColor(context, it)) }
        return vector
    }

    /** The drawable tinted with a colour resource (a theme colour takes the current theme's value). */
    @JvmStatic
    fun tint(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable =
        tintColorInt(context, drawable, AppThemeUtil.getColor(context, color))

    /** The drawable tinted with a colour resource. */
    @JvmStatic
    fun tint(context: Context, drawable: Drawable, @ColorRes color: Int): Drawable =
        tint(drawable.mutate(), AppThemeUtil.getColor(context, color))

    /** The drawable itself, tinted with a colour value. */
    @JvmStatic
    fun tint(drawable: Drawable, color: Int): Drawable {
        // Tints the given instance in place; it is not copied or mutated here.
        drawable.setTint(color)
        return drawable
    }

    /** The drawable tinted with a colour value. */
    @JvmStatic
    fun tintColorInt(context: Context, @DrawableRes drawable: Int, color: Int): Drawable {
        // The !! throws when the resource gives no drawable; mutate comes before wrap so the tint
        // stays off other users of the resource.
        val tinted = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawable)!!.mutate())
        DrawableCompat.setTint(tinted, color)
        return tinted
    }
}
