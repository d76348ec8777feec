package com.sydato.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.util.GlobalsUtil
import java.util.Locale

object Util1 {

    /** The longest side, in pixels, of a bitmap that can be drawn here. */
    private var maxTextureSize = 0

    @JvmStatic
    fun setMaxTextureSize(context: Context) {
        // Stays 0 until this is called.
        maxTextureSize = Canvas().maximumBitmapWidth
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager).activeNetworkInfo?.isConnected == true

    /** Hands the activity's intent extras to the fragment as its arguments. */
    @JvmStatic
    fun transferExtras(activity: Activity, fragment: androidx.fragment.app.Fragment) {
        // Copied into a new bundle, so changes to the arguments never reach the intent; with no
        // extras the fragment still gets an empty bundle, never null.
        fragment.arguments = Bundle(activity.intent.extras ?: Bundle())
    }

    /** Keeps the screen in the orientation it is in now. */
    @JvmStatic
    fun lockActivityOrientation(activity: Activity) {
        // LOCKED keeps whatever orientation is current, instead of naming one.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    @JvmStatic
    fun unlockOrientation(activity: Activity) {
        // Lets the system choose the orientation again.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Any other result, such as missing, outdated or disabled, counts as unavailable.
     */
    @JvmStatic
    fun isGooglePlayServicesAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    /** A screen less than 360 dp across its narrow side. */
    @JvmStatic
    fun isSmallScreen(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp < 360

    /** A large tablet (720 dp wide at least) held sideways. */
    @JvmStatic
    fun isLargeTabletLandscapeMode(context: Context): Boolean {
        // Both tests must hold: a phone held sideways never passes, because its narrow side stays
        // under 720 dp.
        val configuration = context.resources.configuration
        return configuration.smallestScreenWidthDp >= 720 && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Truncates: 1999 ms gives 1 s.
     */
    @JvmStatic
    fun millisToSeconds(millis: Long): Long = millis / 1000

    /** A number extra, given as a number or (from a link) as text; -1 when there is none. */
    @JvmStatic
    fun getLong(key: String, extras: Bundle?): Long = when (val value = extras?.get(key)) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: -1L
        else -> -1L
    }

    /** Whether the open guide has its own Google map, where its items' pins go. */
    @JvmStatic
    fun hasGoogleMaps(): Boolean = GlobalsUtil.GUIDE != null && Persistence.MENU_ITEMS_PERSISTENCE.get(GlobalsUtil.GUIDE_ID)
        .getMenuItemForPurpose(MenuItemsPersistence.PURPOSE_GOOGLE_MAPS) != null

    /** Google Maps' page of a place. */
    @JvmStatic
    fun getGmapsUrl(name: String?, lat: Float, lon: Float): String =
        String.format(Locale.US, "https://maps.google.com/maps?q=%f,%f(%s)", lat, lon, android.net.Uri.encode(name ?: ""))

    /** The items, joined with the separator. */
    @JvmStatic
    fun joinCollection(separator: String, items: Collection<*>): String = items.joinToString(separator)

    /** The parts that are not empty, joined with the separator. */
    @JvmStatic
    fun joinStrings(separator: String, vararg parts: String?): String =
        parts.filter { !it.isNullOrEmpty() }.joinToString(separator)
}
