/*
 * Shows the signed-in attendee's photo and name with a QR-code image in a footer strip. refresh()
 * rebuilds this from GlobalsUtil.CURRENT_USER and the current space once after inflation and again
 * on each CurrentUserUpdatedEvent received while the view is attached. setGuideId() must come
 * after inflation, since it replaces the QR-code click action that onFinishInflate() sets.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.view.isVisible

import com.sydato.android.R
import com.sydato.android.feature.user.profile.UserProfileActivity
import com.sydato.android.identity.IdentityActivity
import com.sydato.models.ThemeColor
import com.sydato.models.util.UserUtil
import com.sydato.persistence.Persistence
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.CircularUserImageView
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import com.sydato.util.router.UriLauncher

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AttendeeFooterView(context: Context,
                         attrs: AttributeSet) : LinearLayout(context, attrs), AppThemeThemeable {

    init {
        // Gives a resource-based default background until applyTheme() supplies a theme color.
        setColor(AppThemeUtil.getColor(context, R.color.drawer_bgd))
    }

    private fun refresh() {
        val currentUser = GlobalsUtil.CURRENT_USER
        // With no signed-in user the whole content block is hidden and the photo's click listener
        // is removed, so the photo no longer opens the profile screen.
        if (currentUser == null) {
            findViewById<LinearLayout>(R.id.attendeeContent).isVisible = false
            findViewById<CircularUserImageView>(R.id.attendeePhoto).setOnClickListener(null)
        } else {
            findViewById<LinearLayout>(R.id.attendeeContent).isVisible = true

            findViewById<CircularUserImageView>(R.id.attendeePhoto).setUser(GlobalsUtil.CURRENT_USER!!)
            findViewById<TextView>(R.id.attendeeName).text = UserUtil.getName(context, currentUser.firstName, currentUser.lastName)

            findViewById<CircularUserImageView>(R.id.attendeePhoto).setOnClickListener { UserProfileActivity.start(context) }
        }

        val currentSpace = SpacesManager.get().currentSpace
        // showGuidebookId is nullable: true shows the QR code, false or null hides it.
        currentSpace.showGuidebookId?.let {
            findViewById<ImageView>(R.id.qrCode).isVisible = it
        } ?: run {
            findViewById<ImageView>(R.id.qrCode).isVisible = false
        }

    }

    private fun setColor(@ColorInt color: Int) {
        // Both the init default and applyTheme() go through here, so either color gets the same
        // 0.03 adjustment.
        setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(color, .03f, true))
    }

    override fun applyTheme(theme: AppTheme) {
        setColor(theme[ThemeColor.DRAWER_BGD])
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lasts only while attached; the matching unregister in onDetachedFromWindow
        // keeps the bus from holding a detached view.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because refresh() touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cuue: CurrentUserUpdatedEvent) {
        refresh()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        refresh()
        // Default QR action; setGuideId() overwrites it with a guide-specific badge link.
        findViewById<ImageView>(R.id.qrCode).setOnClickListener { IdentityActivity.start(context) }
    }

    fun setGuideId(guideId: Long) {
        // The guide's sponsor count picks the vertical padding: 8dp top and 4dp bottom with at
        // least one sponsor, 12dp on both sides with none.
        val hasSponsors = Persistence.SPONSOR_PERSISTENCE.get(guideId).size(guideId) > 0
        val containerTopPadding = DimensionUtil.dpToPx(context, if (hasSponsors) 8f else 12f)
        val containerBottomPadding = DimensionUtil.dpToPx(context, if (hasSponsors) 4f else 12f)


        findViewById<LinearLayout>(R.id.attendeeContent).apply {
            // Only top and bottom change; start and end padding are passed back unchanged.
            setPaddingRelative(paddingStart, containerTopPadding, paddingEnd, containerBottomPadding)
        }
        findViewById<ImageView>(R.id.qrCode).setOnClickListener {
            UriLauncher.launch("gb://guide/$guideId/attendee-badge", context)
        }
    }
}
