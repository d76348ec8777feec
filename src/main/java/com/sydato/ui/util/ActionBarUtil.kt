package com.sydato.ui.util

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.squareup.picasso.Picasso
import com.sydato.ui.AvatarPlaceholderDrawer

object ActionBarUtil {

    /** Shows a user's avatar in the image view, over a circle of their placeholder colour. */
    @JvmStatic
    fun setAvatar(context: Context, imageView: ImageView, avatarUrl: String?, firstName: String?) {
        val placeholder = GradientDrawable()
        placeholder.shape = GradientDrawable.OVAL
        placeholder.setColor(AvatarPlaceholderDrawer.getBackgroundColor(firstName))
        imageView.setImageDrawable(placeholder)
        if (!avatarUrl.isNullOrEmpty()) {
            Picasso.with(context).load(addHttpToUrl(avatarUrl, context)).placeholder(placeholder).into(imageView)
        }
    }

    /** The back end gives some image URLs without a scheme ("//host/path"): they are fetched over https. */
    @JvmStatic
    fun addHttpToUrl(url: String, context: Context): String = if (url.startsWith("//")) "https:$url" else url

    /** The toolbar's navigation (back or close) icon, in the theme's version of the colour. */
    @JvmStatic
    fun setBackButtonIcon(toolbar: Toolbar, @DrawableRes icon: Int, @ColorRes color: Int) {
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(toolbar.context, icon)!!.mutate())
        DrawableCompat.setTint(drawable, AppThemeUtil.getColor(toolbar.context, color))
        toolbar.navigationIcon = drawable
    }
}
