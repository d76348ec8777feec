/*
 * Lays out a capacity indicator for the attendee record page: an 84dp circular progress view
 * stacked above a small upper-case message, centered inside 32dp padding on the app_bgd
 * background. Both child views are built in init and exposed through the overridden properties, so
 * the inherited bindObject fills in the count, progress and message. applyTheme refreshes only the
 * container background.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R
import com.sydato.chameleon.core.StyleUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

/**
 * Similar to [ScanSessionCapacityView], but this is meant to
 * be used on the attendee record page.
 */
class AttendanceRecordScanCapacityView(context: Context, attrs: AttributeSet?)
    : BaseSessionCapacityView(context, attrs), AppThemeThemeable {

    override val progressView: SessionCapacityProgressView
    override val messageView: TextView

    init {
        orientation = VERTICAL

        progressView 	 = makeProgressView()
        messageView 	 = makeMessageView()
        addView(progressView)
        addView(messageView)

        // Converts 32dp to pixels, truncating; at density 2.0 this gives 64px on every side.
        val margin = (32 * resources.displayMetrics.density).toInt()
        setPadding(margin, margin, margin, margin)
        gravity = Gravity.CENTER

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd))
    }

    //region Layout Helpers
    private fun makeMessageView(): TextView {
        // The style is given both through the themed context and through StyleUtil; the size,
        // caps, typeface and letter spacing set after it are applied last.
        val newView = AppCompatTextView(ContextThemeWrapper(context, R.style.Text_AppBgd_Sub_Small))
        StyleUtil.setStyle(newView, R.style.Text_AppBgd_Sub_Small)
        newView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.toFloat())
        newView.isAllCaps = true
        newView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        val typedValue = TypedValue()
        // Reads the resource as a raw value and takes its float, so the resource is expected to
        // hold a plain float rather than a dimension with units.
        resources.getValue(R.dimen.letterSpacing_upcase_small, typedValue, true)
        newView.letterSpacing = typedValue.float

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        newView.layoutParams = layoutParams
        return newView
    }

    private fun makeProgressView(): SessionCapacityProgressView {
        val newView = AttendanceRecordSessionCapacityProgressView(context, null)
        // 84dp square; at density 2.0 that is 168px, and the 8dp bottom margin keeps the message
        // off the circle.
        val desiredSize = (84 * resources.displayMetrics.density).toInt()
        val layoutParams = LinearLayout.LayoutParams(desiredSize, desiredSize)
        val bottomMargin = (8 * resources.displayMetrics.density).toInt()
        layoutParams.bottomMargin = bottomMargin
        newView.layoutParams = layoutParams
        return newView
    }
    //endregion

    //region AppThemeThemeable Implementation
    override fun applyTheme(theme: AppTheme?) {
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd))
    }
    //endregion
}
