package com.sydato.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sydato.android.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

/** The home screen's tabs; a dot on My Guides says a guide was saved since the user last looked. */
class HomeBottomNavigationView(context: Context, attrs: AttributeSet) : BottomNavigationView(context, attrs) {

    /** A page that scrolls back to its top when its tab is chosen again. */
    interface TabSelectionListener {
        fun smoothScrollToTop()
    }

    private var badge: View? = null

    /** Puts the dot on the My Guides tab, shown as it was when the screen last stopped. */
    fun addBadgeView() {
        // Without a My Guides tab there is no badge, and refreshBadge does nothing.
        val tab = findViewById<FrameLayout>(R.id.myGuides) ?: return
        val size = DimensionUtil.dpToPx(context, 8f)
        badge = View(context).apply {
            setBackgroundResource(R.drawable.map_dot_bgd)
            // mutate() so that tinting this dot does not tint other views sharing the drawable.
            background.mutate().setTint(AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary))
            layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL or Gravity.TOP).apply {
                // An 8dp dot, shifted 16dp right of the tab's center and 8dp down from its top.
                leftMargin = size * 2
                topMargin = size
            }
        }
        tab.addView(badge)
        // Shows what saveBadgeState last wrote, or hidden when nothing was saved yet.
        refreshBadge(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_BADGE, false))
    }

    fun refreshBadge(show: Boolean) {
        // Does nothing before addBadgeView.
        badge?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun saveBadgeState() {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_BADGE, badge?.visibility == View.VISIBLE).apply()
    }

    private companion object {
        const val PREFERENCES = "home"
        const val KEY_BADGE = "my_guides_badge"
    }
}
