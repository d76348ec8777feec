/*
 * Shows the result of an attendee scan on a bottom card that slides in and out with spring
 * animations on translationY. When gestures are enabled, the card can be dragged or flung downward
 * to dismiss it. AutomaticVerificationCardPresenter gets this view in init and drives it through
 * the setters and show/hide. Animation progress and end events go back to the presenter through
 * the on* methods. The show and hide animations share one springAnimation field.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.sydato.android.R
import com.sydato.android.session_verification.presenter.AutomaticVerificationCardPresenter
import com.sydato.android.session_verification.presenter.AutomaticVerificationCardPresenterContract
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.ui.component.CircularUserImageView
import com.sydato.ui.themeable.ChameleonGBCardView
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.math.clamp

class AutomaticVerificationCard(context: Context, attrs: AttributeSet?, val presenter: AutomaticVerificationCardPresenter) : ChameleonGBCardView(context, attrs), AutomaticVerificationCardPresenter.View, AutomaticVerificationCardPresenterContract {

    /**
     * Two-argument constructor used when the card is inflated from XML; it builds its own
     * presenter from the context's resources and an AndroidHandler.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, makePresenter(context))

    companion object {
        fun makePresenter(context: Context): AutomaticVerificationCardPresenter {
            val stringResolver = ResourceStrings(context.resources)
            val handler = AndroidHandler()
            return AutomaticVerificationCardPresenter(stringResolver, handler)
        }
    }

    /**
     * Stored on the presenter rather than in the view, so reading it returns whatever the
     * presenter holds.
     */
    var visibilityListener: ScanCardVisibilityListener?
        get() = presenter.cardVisibilityListener
        set(listener) { presenter.cardVisibilityListener = listener }

    /**
     * Set by the presenter; while false, onTouchEvent returns false and drags or flings are
     * ignored.
     */
    private var enableGestures = false

    /**
     * The spring currently running; show() cancels it first, and a cancelled spring's end listener
     * does nothing.
     */
    private var springAnimation : SpringAnimation? = null

    override fun setAttendanceIcon(attended: Boolean) {
        // Icon and tint both follow attended: a check tinted success green, or a cancel icon
        // tinted error red.
        findViewById<ImageView>(R.id.attendanceIndicator).setImageResource(if (attended) R.drawable.ic_check_encircled_filled_24 else R.drawable.ic_cancel_encircled_filled_24)
        findViewById<ImageView>(R.id.attendanceIndicator).imageTintList = ColorStateList.valueOf(AppThemeUtil.getColor(context, if (attended) R.color.scan_success_green else R.color.scan_error_red))
    }

    override fun setAvatar(user: ScanAttendeeUser) {
        findViewById<CircularUserImageView>(R.id.scannedUserAvatar).setScanAttendeeUser(user)
    }

    override fun setName(title: CharSequence) {
        findViewById<TextView>(R.id.scannedUserName).text = title
    }

    override fun setSubtitle(subtitle: CharSequence) {
        findViewById<TextView>(R.id.scanCardSubtitle).text = subtitle
    }

    override fun setGesturesEnabled(enableGestures: Boolean) {
        this.enableGestures = enableGestures
    }

    override fun show() {
        springAnimation?.cancel()
        springAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0f)
        springAnimation!!.setSpring(SpringForce(0f)
                .setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
                .setStiffness(700f))
        // Visible fraction: with heightWithMargin 216 and translationY 54, this is 1 - 54/216 =
        // 0.75; clamping keeps overshoot from the low-bouncy spring inside 0..1.
        springAnimation!!.addUpdateListener { _, _, _ -> onVisibilityChanged(clamp(1f - translationY / heightWithMargin, 0f, 1f)) }
        // Only a spring that settles on its own reports onEnterComplete; one cancelled by a later
        // show does not.
        springAnimation!!.addEndListener { _, cancelled, _, _ -> if (!cancelled) onEnterComplete() }
        springAnimation!!.start()
    }

    private fun hide(startVelocity: Float = 0f, onComplete: () -> Unit = {}) {
        // Targets translationY = heightWithMargin, which moves the card down by its height plus
        // bottom margin; startVelocity lets a fling's speed carry into the spring.
        springAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, heightWithMargin)
        springAnimation!!.setSpring(SpringForce(heightWithMargin)
                .setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY)
                .setStiffness(700f))
        springAnimation!!.setStartVelocity(startVelocity)
        springAnimation!!.addUpdateListener { _, _, _ -> onVisibilityChanged(1f - clamp(translationY / heightWithMargin, 0f, 1f)) }
        // On a natural finish, the caller's onComplete runs first, then onHidden(false) reaches
        // the presenter.
        springAnimation!!.addEndListener { _, cancelled, _, _ -> if (!cancelled) {
            onComplete()
            onHidden(false)
        } }
        springAnimation!!.start()
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Follows the finger's total vertical travel since the down event, clamped so upward
            // drags stop at 0; dragging 300 px down on a card with heightWithMargin 216 gives 216.
            translationY = clamp(e2.rawY - e1.rawY, 0f, heightWithMargin)
            onVisibilityChanged(1f - translationY / heightWithMargin)
            // Dragging to the full offset counts as a user-initiated hide, with no animation.
            if (translationY == heightWithMargin) onHidden(true)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // A fling in any direction notifies the presenter, then animates the card out using
            // the fling's vertical velocity.
            onUserFling()
            hide(velocityY)
            return true
        }

        // Claiming the down event lets the detector receive the rest of the gesture, so onScroll
        // and onFling can fire.
        override fun onDown(e: MotionEvent?): Boolean = true
    }

    val heightWithMargin: Float
        get() {
            // The cast requires a parent whose layout params are MarginLayoutParams.
            val bottomMargin = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
            return height.toFloat() + bottomMargin
        }

    /**
     * Declared after gestureListener because property initializers run in order, so the listener
     * exists when the detector is built.
     */
    private val gestureDetector = GestureDetector(context, gestureListener)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (enableGestures) {
            // Returning false when gestures are off leaves the touch for views behind the card.
            gestureDetector.onTouchEvent(event)
        } else{
            false
        }
    }

    override fun hide(userInitiated: Boolean, onComplete: () -> Unit) {
        // Starts the hide spring from rest; its end reports onHidden(false) through the private
        // hide.
        hide(0f, onComplete)
    }

    init {
        // Connects the presenter to this view after the properties declared above have been
        // initialized.
        presenter.view = this
    }

    /**
     * From here on, the contract methods forward straight to the presenter.
     */
    override fun show(response: ScanAttendeeResponse) {
        presenter.show(response)
    }

    override fun onUserFling() {
        presenter.onUserFling()
    }

    override fun onHidden(userInitiated: Boolean) {
        presenter.onHidden(userInitiated)
    }

    override fun onVisibilityChanged(fraction: Float) {
        presenter.onVisibilityChanged(fraction)
    }

    override fun onEnterComplete() {
        presenter.onEnterComplete()
    }

    /**
     * Unlike the two-argument hide, this overload does not animate; it hands the request to the
     * presenter.
     */
    override fun hide(onComplete: () -> Unit) {
        presenter.hide(onComplete)
    }
}
