package com.sydato.android.feature.alert

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.util.DimensionUtil

/** An alert under the avatar, pointing at it; shown while it has a message. */
class NotificationAlertView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    var anchorViewInfo: AnchorViewInfo? = null
    private var horizontalMarginDp = 0f

    fun setHorizontalMarginDp(margin: Float) {
        horizontalMarginDp = margin
    }

    /** Places the alert at its anchor; with no message it hides. */
    fun refresh(animate: Boolean) {
        val anchor = anchorViewInfo
        visibility = if (text.isNullOrEmpty() || anchor == null) GONE else VISIBLE
        (layoutParams as? FrameLayout.LayoutParams)?.let { params ->
            params.gravity = Gravity.TOP or if (anchor?.alignment == AnchorViewInfo.ALIGNMENT.START) Gravity.START else Gravity.END
            params.marginEnd = DimensionUtil.dpToPx(context, horizontalMarginDp)
            params.topMargin = anchor?.verticalMargin ?: 0
            layoutParams = params
        }
        if (animate && visibility == VISIBLE) {
            alpha = 0f
            animate().alpha(1f).start()
        }
    }
}
