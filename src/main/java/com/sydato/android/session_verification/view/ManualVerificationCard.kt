/*
 * Card that shows a scanned attendee with an action button and a close button. It forwards taps
 * and animation events to ManualVerificationCardPresenter, which calls back through the setters
 * and the show/hide methods. Its listeners are stored on the presenter. Spring animations slide
 * the card down by its height plus bottom margin, or back to 0. While they run, the fraction still
 * visible is reported to the presenter.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenter
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenterContract
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.ui.component.ComponentActionableUserCard
import com.sydato.util.math.clamp

class ManualVerificationCard(context: Context, attrs: AttributeSet?, val presenter: ManualVerificationCardPresenter) : ComponentActionableUserCard(context, attrs), ManualVerificationCardPresenter.View, ManualVerificationCardPresenterContract {

    /**
     * Two-argument constructor used when inflating from XML; it builds a presenter from the
     * context's resources.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, makePresenter(context))

    companion object {
        fun makePresenter(context: Context): ManualVerificationCardPresenter {
            val stringResolver = ResourceStrings(context.resources)
            return ManualVerificationCardPresenter(stringResolver)
        }
    }

    /**
     * Like visibilityListener, stored on the presenter so the view keeps no listener of its own.
     */
    var actionListener: ManualVerificationCardPresenter.ActionListener?
        get() = presenter.actionListener
        set(listener) { presenter.actionListener = listener }

    var visibilityListener: ScanCardVisibilityListener?
        get() = presenter.cardVisibilityListener
        set(listener) { presenter.cardVisibilityListener = listener }

    override fun setAction(action: String) {
        this.action.setText(action)
    }

    override fun setAvatar(user: ScanAttendeeUser) {
        userAvatar.setScanAttendeeUser(user)
    }

    override fun setDangerButton(danger: Boolean) {
        action.setDanger(danger)
    }

    override fun setLoading(loading: Boolean) {
        action.setLoading(loading, true)
    }

    override fun setSubtitle(subtitle: CharSequence) {
        this.subtitle.text = subtitle
    }

    override fun setTitle(title: CharSequence) {
        this.title.text = title
    }

    /**
     * The cast requires a parent whose layout params are MarginLayoutParams; the value is the
     * distance that fully hides the card.
     */
    val heightWithMargin: Float
        get() = height + (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin.toFloat()

    init {
        // The presenter gets this view before any tap can arrive, because the click listeners are
        // attached after it.
        presenter.view = this
        action.setOnClickListener { onAction() }
        closeButton.setOnClickListener { onClose() }
    }

    override fun show(response: ScanAttendeeResponse) {
        presenter.show(response)
    }

    override fun showError() {
        // Shows the same short message whatever the error, anchored to this card.
        Snackbar
                .make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
                .show()
    }

    override fun onAction() {
        presenter.onAction()
    }

    override fun onClose() {
        presenter.onClose()
    }

    override fun onHidden(userInitiated: Boolean) {
        presenter.onHidden(userInitiated)
    }

    override fun onLoadingComplete() {
        presenter.onLoadingComplete()
    }

    override fun onLoadingStarted() {
        presenter.onLoadingStarted()
    }

    override fun onVisibilityChanged(fraction: Float) {
        presenter.onVisibilityChanged(fraction)
    }

    /**
     * Shared by hide and show, so starting one cancels the other's spring.
     */
    private var springAnimation: SpringAnimation? = null

    /**
     * The supplied callback will be invoked on completion of hide animation.
     */
    override fun hide(userInitiated: Boolean, onComplete: () -> Unit) {
        // Cancelling makes the old spring's end listener see cancelled = true, so an interrupted
        // animation reports nothing.
        springAnimation?.cancel()
        springAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, heightWithMargin)
        springAnimation!!.setSpring(SpringForce(heightWithMargin)
                .setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY)
                .setStiffness(700f))
        // On a natural finish, onComplete runs before the presenter hears onHidden with the
        // caller's userInitiated flag.
        springAnimation!!.addEndListener { _, cancelled, _, _ -> if (!cancelled) {
            onComplete()
            onHidden(userInitiated)
        }}
        // Visible fraction: with heightWithMargin 200 and translationY 50, 1 - 50/200 = 0.75,
        // clamped to 0..1.
        springAnimation!!.addUpdateListener { _, _, _ -> onVisibilityChanged(clamp(1f - translationY / heightWithMargin, 0f, 1f)) }
        springAnimation!!.start()
    }

    /**
     * Transition back to presented state
     */
    override fun show() {
        // Cancels a running hide so it cannot finish and report the card as hidden.
        springAnimation?.cancel()
        springAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0f)
        springAnimation!!.setSpring(SpringForce(0f)
                .setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
                .setStiffness(700f))
        springAnimation!!.addUpdateListener { _, _, _ -> onVisibilityChanged(clamp(1f - translationY / heightWithMargin, 0f, 1f)) }
        // No end listener is added, so settling back to 0 reports nothing beyond the per-frame
        // fraction updates.
        springAnimation!!.start()
    }
}
