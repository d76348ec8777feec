/*
 * Shows the signed-in user's badge as a full-width QR code with their avatar and name, raises the
 * window to full brightness while the page is visible, and slides in a PII disclaimer card that
 * stays dismissed per user and guide. setGuide stores the guide and calls refresh, which fills in
 * user info, draws the QR and asks RegisterUserManager to refresh its attendee cache when no badge
 * exists yet. An AttendeeDataUpdatedEvent, received on the main thread only while the view is
 * attached, redraws the QR. The disclaimer flag lives in default SharedPreferences and is shown
 * unless set to false. Every path here casts the context to Activity, so the view must be hosted
 * directly by one.
 */
package com.sydato.android.identity.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.FloatRange
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel as CodeFormat
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.app.activity.guide.container.menu.AspectRatioImageView
import com.sydato.android.attendance.util.RegisterUserManager
import com.sydato.android.view.Overlay
import com.sydato.attendees.event.AttendeeDataUpdatedEvent
import com.sydato.models.User
import com.sydato.models.util.UserUtil
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.CircularUserImageView
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.LayoutUtil

import net.glxn.qrgen.android.QRCode as QrWriter

import com.google.zxing.EncodeHintType

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * View representing the "My Code" screen - a full-screen display
 * of the user's badge QR, as well as an informational popup
 * explaining the PII disclaimer.
 */
class IdentityMyCodeView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), IdentityStackViewPager.IdentityPage {
    /**
     * Stays null until setGuide; while null, refresh does nothing and shouldShowDisclaimerView
     * returns false.
     */
    private var guide: Guide? = null
    /**
     * Turns true after the first onLayout; the disclaimer waits for it because its entry offset
     * depends on the card's measured height.
     */
    private var layoutRun: Boolean = false
    /**
     * Brightness to restore in onPageHidden, captured in onPageVisible; defaults to 1f if the page
     * is hidden before it is ever shown.
     */
    private var lastBrightness: Float = 1f
    private val sharedPrefs: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Prefix only; makeSharedPrefsKey appends user and guide ids, e.g. user 42 and guide 7 give
     * "shouldShowIdentityPiiDisclaimer-42-7".
     */
    private val sharedPrefsKey = "shouldShowIdentityPiiDisclaimer"

    /**
     * These getters call findViewById on every access instead of caching the child view.
     */
    private val backgroundView: View
        get() = findViewById(R.id.backgroundView)

    private val myCodeToolbar: Toolbar
        get() = findViewById(R.id.myCodeToolbar)

    private val dismissPiiDisclaimer: ComponentButton
        get() = findViewById(R.id.dismissPiiDisclaimer)

    private val myCodeClose: ImageView
        get() = findViewById(R.id.myCodeClose)

    private val scanAvatar: CircularUserImageView
        get() = findViewById(R.id.scanAvatar)

    private val scanName: TextView
        get() = findViewById(R.id.scanName)

    private val qrCode: AspectRatioImageView
        get() = findViewById(R.id.qrCode)

    private val piiDisclaimerView: CardView
        get() = findViewById(R.id.piiDisclaimerView)

    private val piiOverlay: Overlay
        get() = findViewById(R.id.piiOverlay)

    private val qrMask: QRMaskView
        get() = findViewById(R.id.qrMask)

    /**
     * Reads the window's brightness override, where a negative value means no override, so
     * restoring it hands control back to the system setting.
     */
    private val screenBrightness: Float
        get() {
            val layoutParams = (context as Activity).window.attributes
            return layoutParams.screenBrightness
        }

    private val qrBadge: String?
        get() = RegisterUserManager.get().qrBadge

    /**
     * Null and empty both count as having no badge.
     */
    private val hasQRBadge: Boolean
        get() = qrBadge != null && qrBadge!!.isNotEmpty()

    init {
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd))
    }

    /**
     * The current value must be saved before forcing 1f, otherwise lastBrightness would just hold
     * the forced value.
     */
    override fun onPageVisible() {
        lastBrightness = screenBrightness
        setScreenBrightness(1f)

        fireMetricsEvent()
    }

    override fun onPageHidden() {
        setScreenBrightness(lastBrightness)
    }

    private fun fireMetricsEvent() {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent(
                "MyCodeViewed").build())
    }

    /**
     * Sets the screen brightness of the parent activity, from 0.0 to 1.0
     */
    private fun setScreenBrightness(@FloatRange(from = 0.0, to = 1.0) brightness: Float) {
        // Assigning the attributes back to the window is what makes it apply the new brightness.
        val layoutParams = (context as Activity).window.attributes
        layoutParams.screenBrightness = brightness
        (context as Activity).window.attributes = layoutParams
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Layout preview in the editor has no real Activity or theme, so setup is skipped there.
        if (isInEditMode) {
            return
        }

        val backgroundColor = AppThemeUtil.getColor(context, R.color.app_bgd)
        // Shifts the app background colour by a small amount (0.03) so backgroundView stands apart
        // from it.
        val customizedColor = ColorUtil
                .lightenOrDarkenColorByAmount(backgroundColor, 0.03f, true)
        backgroundView.setBackgroundColor(customizedColor)

        ActionBarUtil.setBackButtonIcon(
            myCodeToolbar,
            R.drawable.ic_cancel_24,
            R.color.navbar_icon_primary,
        )

        myCodeToolbar.setNavigationContentDescription(R.string.CLOSE)
        // Both the toolbar navigation button and myCodeClose simply finish the host activity.
        myCodeToolbar.setNavigationOnClickListener {
            (context as Activity).finish()
        }

        dismissPiiDisclaimer.setOnClickListener { hideDisclaimerView() }

        myCodeClose.setOnClickListener {
            (context as Activity).finish()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows window attachment, so events arriving while detached are not
        // delivered to this view.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Runs on the main thread because it replaces the ImageView's bitmap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AttendeeDataUpdatedEvent) {
        renderQRBadge()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Set after super.onLayout so child sizes are final when showDisclaimerViewIfNeeded reads
        // them.
        layoutRun = true
    }

    fun setGuide(guide: Guide) {
        this.guide = guide
        refresh()
    }

    private fun refresh() {
        // Works on a local copy so the guide is non-null for the cache refresh below.
        val guide = this.guide ?: return

        // May defer itself until layout; the user info below is filled in without waiting.
        showDisclaimerViewIfNeeded()

        // Set up user information
        val user = GlobalsUtil.CURRENT_USER!!
        scanAvatar.setUser(user)
        scanName.text = UserUtil.getName(context, user.firstName, user.lastName)
        renderQRBadge()
        // Checked after rendering: with no badge, the cache refresh is requested and a later
        // AttendeeDataUpdatedEvent triggers renderQRBadge again.
        if (!hasQRBadge) {
            RegisterUserManager.get().refreshAttendeeCache(guide)
        }
    }

    /**
     * Generate QR based on the viewWidth. QRs are square, so no need
     * to track the height.
     */
    private fun renderQRBadge() {
        // Uses the display width, not the view's width, so on a 1080-pixel-wide screen the bitmap
        // is 1080x1080.
        val viewWidth = resources.displayMetrics.widthPixels
        val qrBadge: CharSequence? = RegisterUserManager.get().qrBadge
        if (qrBadge != null && qrBadge.isNotEmpty()) {

            val qrWriter= QrWriter.from(RegisterUserManager.get().qrBadge)
            // Level L adds the least redundancy, which keeps the modules as large as possible at
            // this size.
            qrWriter.withErrorCorrection(CodeFormat.L) // Error correction level
            // Drops the quiet zone so the code fills the bitmap edge to edge.
            qrWriter.withHint(EncodeHintType.MARGIN, 0) // No margin
            qrWriter.withSize(viewWidth, viewWidth) // Width and height

            val qrBitmap: Bitmap = qrWriter.bitmap()
            qrCode.setImageBitmap(qrBitmap)
        }
    }

    /**
     * Returns true if a disclaimer view should be displayed, false otherwise.
     */
    private fun shouldShowDisclaimerView(guide: Guide?, user: User): Boolean {
        if (guide == null) {
            return false
        }
        val sharedPrefsKey = makeSharedPrefsKey(guide, user)
        // Defaults to true, so the disclaimer appears until setDisclaimerShown stores false for
        // this user and guide.
        return sharedPrefs.getBoolean(sharedPrefsKey, true)
    }

    private fun showDisclaimerViewIfNeeded() {
        // We need to wait until the layout has completed to know the size of the disclaimer view
        if (!layoutRun) {
            // Re-enters this method once layout completes, when layoutRun is true and the card's
            // height is known.
            LayoutUtil.afterLayout(this, object : LayoutUtil.LayoutListener {
                public override fun onLayout() {
                    showDisclaimerViewIfNeeded()
                }
            })
            return
        }

        val guide = guide
        val user = GlobalsUtil.CURRENT_USER!!

        if (shouldShowDisclaimerView(guide, user)) {
            // Move the disclaimer off-screen before animating it in
            piiDisclaimerView.translationY = -(piiDisclaimerView.height + (piiDisclaimerView.layoutParams as MarginLayoutParams).topMargin * 2).toFloat()
            piiOverlay.alpha = 0f
            val animatorSet = AnimatorSet()
            // Card slides from that offset to 0 while the overlay fades from 0 to 0.3, starting
            // after 500 ms and lasting 300 ms.
            animatorSet.playTogether(ObjectAnimator.ofFloat(piiDisclaimerView, "translationY", piiDisclaimerView.translationY, 0f), ObjectAnimator.ofFloat(piiOverlay, "alpha", 0f, 0.3f))
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 300
            animatorSet.startDelay = 500
            animatorSet.start()

            // The mask covers the QR while the disclaimer is up; hideDisclaimerView fades it to 0.
            qrMask.alpha = 1f
            qrMask.visibility = View.VISIBLE
        } else {
            // Disclaimer already dismissed, hide it completely
            piiDisclaimerView.visibility = View.GONE
            piiOverlay.visibility = View.GONE
        }
    }

    private fun makeSharedPrefsKey(guide: Guide, user: User): String {
        return "$sharedPrefsKey-${user.id}-${guide.guideId}"
    }

    /**
     * Hides the disclaimer view and updates shared preferences so it will not be shown again
     */
    private fun hideDisclaimerView() {
        val guide = guide
        val user = GlobalsUtil.CURRENT_USER!!

        // The dismissal is saved before animating, so it sticks even if the view goes away
        // mid-animation.
        setDisclaimerShown(guide!!, user)

        // Animate out
        val offset =
                -(piiDisclaimerView.height + (piiDisclaimerView.layoutParams as MarginLayoutParams).topMargin * 2).toFloat()
        val animatorSet = AnimatorSet()
        // Animates from the current translation and overlay alpha to the same offset used on
        // entry, so an interrupted entry animation still ends off-screen.
        animatorSet.playTogether(ObjectAnimator.ofFloat(piiDisclaimerView, "translationY", piiDisclaimerView.translationY, offset),
                ObjectAnimator.ofFloat(piiOverlay, "alpha", piiOverlay.alpha, 0f),
                ObjectAnimator.ofFloat(qrMask, "alpha", 1f, 0f))
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * Notes in shared preferences that the PII disclaimer dialog has been shown and dismissed.
     */
    private fun setDisclaimerShown(guide: Guide, user: User) {
        // apply() writes in the background; false suppresses the disclaimer for this user and
        // guide only.
        sharedPrefs.edit().putBoolean(makeSharedPrefsKey(guide, user), false).apply()
    }
}
