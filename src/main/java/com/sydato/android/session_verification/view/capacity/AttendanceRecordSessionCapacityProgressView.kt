/*
 * Restyles the base progress circle for the attendee record page: a thicker 4dp stroke, a 2dp disc
 * inset and a 32sp maximum number size, with colors taken from the app theme instead of the base
 * defaults. Colors are set once in init and set again by applyTheme.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.sydato.android.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.ui.util.withAlpha

/**
 * A variant of [SessionCapacityProgressView] that displays the session capacity.
 * It is meant to be used on the attendee record page.
 */
class AttendanceRecordSessionCapacityProgressView(context: Context, attrs: AttributeSet?)
    : SessionCapacityProgressView(context, attrs), AppThemeThemeable {

    /**
     * Runs after the base class init, so these values replace its defaults before the first layout
     * builds the stroke and disc rectangles from them.
     */
    init {
        setStrokeWidth(4 * resources.displayMetrics.density)
        setDiscInset(2 * resources.displayMetrics.density)
        setMaxTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32f, resources.displayMetrics))

        refreshColors()
    }

    private fun refreshColors() {
        setProgressColor(AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary))
        setDiscColor(lightenOrDarkenBy(AppThemeUtil.getColor(context, R.color.app_bgd), 0.06f))
        setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd_text_main))

        setDangerProgressColor(AppThemeUtil.getColor(context, R.color.danger_primary))
        // All three danger colors derive from danger_primary, with the disc given 0.06 alpha.
        setDangerDiscColor(AppThemeUtil.getColor(context, R.color.danger_primary).withAlpha(0.06f))
        setDangerTextColor(AppThemeUtil.getColor(context, R.color.danger_primary))
    }

    //region AppThemeThemeable Implementation
    override fun applyTheme(theme: AppTheme) {
        refreshColors()
    }
    //endregion
}
