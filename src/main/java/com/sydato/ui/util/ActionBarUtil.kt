package com.sydato.ui.util

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.MenuItem
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.squareup.picasso.Picasso
import com.sydato.ui.AvatarPlaceholderDrawer
import com.sydato.ui.R

/**
 * Toolbar and action bar icons in theme colours; every colour resource goes through
 * AppThemeUtil.getColor, so a named theme colour wins over the resource.
 */
object ActionBarUtil {

    /** Shows a user's avatar in the image view, over a circle of their placeholder colour. */
    @JvmStatic
    fun setAvatar(context: Context, imageView: ImageView, avatarUrl: String?, firstName: String?) {
        val placeholder = GradientDrawable()
        placeholder.shape = GradientDrawable.OVAL
        placeholder.setColor(AvatarPlaceholderDrawer.getBackgroundColor(firstName))
        // The circle shows at once, and stays when there is no avatar URL.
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
    @JvmOverloads
    fun setBackButtonIcon(toolbar: Toolbar, @DrawableRes icon: Int, @ColorRes color: Int = R.color.navbar_icon_primary) {
        toolbar.navigationIcon = tinted(toolbar.context, icon, color)
    }

    /** The same, on the activity's action bar, which then shows it. */
    @JvmStatic
    @JvmOverloads
    fun setBackButtonIcon(activity: AppCompatActivity, @DrawableRes icon: Int, @ColorRes color: Int = R.color.navbar_icon_primary) {
        // Turned on first, because the up indicator set next shows only while home-as-up display
        // is on.
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setHomeAsUpIndicator(tinted(activity, icon, color))
    }

    /** The toolbar's back button shows this icon, tinted. */
    @JvmStatic
    fun setBackButtonIcon(toolbar: Toolbar, icon: android.graphics.drawable.Drawable?, @ColorRes color: Int) {
        // The icon is mutated before the tint, so other users of the same drawable keep their
        // colour. A null icon clears the navigation icon.
        toolbar.navigationIcon = icon?.let { DrawableCompat.wrap(it.mutate()).also { d -> DrawableCompat.setTint(d, AppThemeUtil.getColor(toolbar.context, color)) } }
    }

    /** The activity's action bar shows this (already tinted) icon as its home button. */
    @JvmStatic
    fun setBackButtonIcon(activity: AppCompatActivity, icon: android.graphics.drawable.Drawable) {
        // Unlike the overload taking a resource, this does not turn on the up display, so the icon
        // shows only once that is on.
        activity.supportActionBar?.setHomeAsUpIndicator(icon)
    }

    /** The toolbar's overflow (more) icon, in the theme's version of the colour. */
    @JvmStatic
    fun setOverflowIcon(toolbar: Toolbar, @DrawableRes icon: Int, @ColorRes color: Int) {
        toolbar.overflowIcon = tinted(toolbar.context, icon, color)
    }

    /** The icon of the toolbar's menu item, in the theme's version of the colour. */
    @JvmStatic
    fun tintIcon(toolbar: Toolbar, itemId: Int, @ColorRes color: Int) {
        // Nothing happens when the menu lacks the item or the item has no icon.
        toolbar.menu.findItem(itemId)?.icon?.let { DrawableCompat.setTint(DrawableCompat.wrap(it.mutate()), AppThemeUtil.getColor(toolbar.context, color)) }
    }

    /** The action bar's up button, which closes the screen. */
    @JvmStatic
    fun setHomeButton(activity: AppCompatActivity, actionBar: ActionBar?) {
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(tinted(activity, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary))
    }

    /**
     * The !! fails at once when no drawable comes back. mutate keeps the tint off every other view
     * loading the same resource.
     */
    private fun tinted(context: Context, @DrawableRes icon: Int, @ColorRes color: Int) =
        DrawableCompat.wrap(ContextCompat.getDrawable(context, icon)!!.mutate()).also {
            DrawableCompat.setTint(it, AppThemeUtil.getColor(context, color))
        }

    /** The avatar action's icon in the colour, or as it is drawn when null. */
    @JvmStatic
    fun setMenuItemAvatarIconColor(item: MenuItem?, color: Int?, context: Context) {
        val icon = item?.icon?.mutate() ?: return
        // setTintList(null) removes the tint, so the icon shows its own colours.
        if (color == null) icon.setTintList(null) else icon.setTint(color)
    }

    /** A logo before the action bar's title. */
    @JvmStatic
    fun setLogo(activity: AppCompatActivity, logo: android.graphics.drawable.Drawable) {
        activity.supportActionBar?.setLogo(logo)
        // The logo shows only while use-logo is on, hence the second call.
        activity.supportActionBar?.setDisplayUseLogoEnabled(true)
    }

    @JvmStatic
    fun removeLogo(activity: AppCompatActivity) {
        activity.supportActionBar?.setLogo(null)
        activity.supportActionBar?.setDisplayUseLogoEnabled(false)
    }
}
