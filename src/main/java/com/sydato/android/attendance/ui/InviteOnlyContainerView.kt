/*
 * Hosts an invite sign-up flow: an InviteView for entering an email and a MagicLinkSentView for
 * after a magic link is sent, held in one ViewSwitcher. User actions from both views go to an
 * InviteViewInteractor, and its callbacks come back here to update the views, show snackbars or
 * dialogs, and notify the host Listener. setInviteView must run once before anything touches
 * inviteView or interactor, and setListener must run before any callback reaches the listener.
 * While attached to a window, a MagicLinkInvalidEvent on the default EventBus sends the switcher
 * back to the email view.
 */
package com.sydato.android.attendance.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewSwitcher

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar
import com.sydato.analytics.DefaultMetrics
import com.sydato.android.R
import com.sydato.android.attendance.event.MagicLinkInvalidEvent
import com.sydato.android.attendance.util.AttendanceApi
import com.sydato.android.attendance.util.GuideAccessManager
import com.sydato.android.registration.SignUpMetrics
import com.sydato.android.util.AppStateUtil
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.SnackbarThemeUtil
import com.sydato.ui.util.AppThemeUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Container View for an [InviteView].  This ViewGroup
 * handles logic and functionality needed by InviteView in order
 * for users to access guides that have been shared via invite.
 */

class InviteOnlyContainerView : FrameLayout, InviteView.View, MagicLinkSentView.Listener, InviteViewInteractor.Listener {
    private lateinit var inviteView: InviteView

    /**
     * Inflated with no parent. It only joins the view tree when initViewSwitcher adds it as the
     * switcher's second child.
     */
    private val magicLinkSentView = LayoutInflater.from(context).inflate(R.layout.magic_link_sent, null) as MagicLinkSentView

    private lateinit var interactor: InviteViewInteractor

    private val signUpMetrics = SignUpMetrics(DefaultMetrics())
    private var currentSnackbar: Snackbar? = null

    private lateinit var listener: Listener

    // Closes the screen hosting this view
    private val closeClickListener = View.OnClickListener { view ->
        (view.context as? Activity)?.onBackPressed()
    }

    interface Listener {
        fun startManualLogin(email: String)
        fun onUserNotAuthed()
        fun onInvitedUserAuthed()
        fun finish()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun focusEmailField() {
        inviteView.focusEmailField()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so the onEvent subscription only
        // lives while the view is attached.
        EventBus.getDefault().register(this)
    }

    override fun onContinueClicked(email: String) {
        interactor.verifyEmailAddress(email)
    }

    private fun emailMagicLink(email: String, isResend: Boolean) {
        // The app_id string resource must parse as an integer, or toInt throws before the
        // interactor is called.
        interactor.sendMagicLinkEmail(email, context.getString(R.string.app_id).toInt(), isResend)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode runs the handler on the UI thread, which the ViewSwitcher call in
     * onMagicLinkInvalid needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mlie: MagicLinkInvalidEvent) {
        onMagicLinkInvalid()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.close).setColorFilter(AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary))
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd))
    }

    fun onMagicLinkInvalid() {
        val viewSwitcher = findViewById<ViewSwitcher>(R.id.inviteOnlyViewSwitcher)
        // Only steps back when the sent view is showing. If the email view is already current,
        // nothing changes.
        if (viewSwitcher.currentView == magicLinkSentView) {
            viewSwitcher.showPrevious()
        }
    }

    override fun onResendInviteClicked(email: String) {
        emailMagicLink(email, true)
    }

    override fun onSendInviteBadData() {
        inviteView.setLoadingDone()
        showSnackbar(R.string.INVITE_VIEW_RESEND_INVITE_BAD_DATA)
    }

    override fun onSendInviteSucess(email: String, guideId: Int, spaceUid: String, isResend: Boolean) {
        signUpMetrics.onMagicLinkRequested(SignUpMetrics.SignUpFlow.INVITE, guideId, spaceUid)
        inviteView.setLoadingDone()
        // On a resend the sent view is already current, so only a snackbar is shown. A first send
        // fills in the email before showNext moves from the InviteView (child 0) to the sent view
        // (child 1).
        if (isResend) {
            showSnackbar(R.string.MAGIC_LINK_EMAIL_RESEND_SNACKBAR_MSG)
        } else {
            magicLinkSentView.setEmail(email)
            findViewById<ViewSwitcher>(R.id.inviteOnlyViewSwitcher).showNext()
        }
    }

    override fun onSendInviteUnknownFailure() {
        inviteView.setLoadingDone()
        showSnackbar(R.string.INVITE_VIEW_RESEND_INVITE_UNKNOWN_FAILURE)
    }

    override fun onSignInManuallyButtonClicked(email: String) {
        listener.startManualLogin(email)
    }

    override fun onUserNotOnWhitelist() {
        inviteView.setLoadingDone()
        showSnackbar(R.string.INVITE_VIEW_USER_NOT_ON_WHITELIST)
    }

    override fun onUserNotVerified() {
        listener.onUserNotAuthed()
        inviteView.setUserNotVerified()
    }

    /**
     * Manual login is enabled on the sent view before it can be shown. Any signed-in user is
     * signed out before the magic link is requested for the new email.
     */
    override fun onUserOnWhitelist(email: String) {
        magicLinkSentView.setManualLoginAllowed()
        if (GlobalsUtil.CURRENT_USER != null) {
            AppStateUtil.onUserSignedOut(context)
        }
        emailMagicLink(email, false)
    }

    override fun onUserVerificationError() {
        AlertDialog.Builder(context)
                .setMessage(R.string.UNABLE_TO_VERIFY_GUIDE_ACCESS)
                .setPositiveButton(R.string.DONE) { dialog, which ->
                    dialog.dismiss()
                    listener.finish()
                }
                .show()
    }

    override fun onUserVerified() {
        listener.onInvitedUserAuthed()
    }

    override fun onUserWhitelistBadData() {
        inviteView.setLoadingDone()
        showSnackbar(R.string.INVITE_VIEW_WHITELIST_BAD_DATA)
    }

    override fun onUserWhitelistUnknownError() {
        inviteView.setLoadingDone()
        showSnackbar(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
    }

    fun setCloseButtonVisible(visible: Boolean) {
        // Standalone builds always hide the button, whatever value is passed in.
        if (Build.isStandalone(context)) {
            val close = findViewById<ImageView>(R.id.close)
            close.visibility = View.INVISIBLE
        } else {
            val close = findViewById<ImageView>(R.id.close)
            close.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Order matters: the interactor must exist before its guideId is read for the metric.
     * initViewSwitcher adds the views, so calling this a second time would add views that already
     * have a parent.
     */
    fun setInviteView(inviteView: InviteView, spaceUid: String, guide: HomeGuide) {
        this.inviteView = inviteView
        this.inviteView.setGuide(guide)
        this.inviteView.setListener(this)
        setInteractor(spaceUid, guide.id)
        signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.INVITE, guideId = interactor.guideId)

        initViewSwitcher()
    }

    private fun initViewSwitcher() {
        magicLinkSentView.setListener(this)
        findViewById<ImageView>(R.id.close).setOnClickListener(closeClickListener)

        findViewById<ViewSwitcher>(R.id.inviteOnlyViewSwitcher).addView(inviteView)
        findViewById<ViewSwitcher>(R.id.inviteOnlyViewSwitcher).addView(magicLinkSentView)
    }

    fun showSnackbar(@StringRes resId: Int) {
        // Dismissing the previous snackbar keeps at most one on screen. Its reference is then
        // replaced with the new one.
        currentSnackbar?.dismiss()
        currentSnackbar = Snackbar.make(this, context.getString(resId), Snackbar.LENGTH_LONG)
        SnackbarThemeUtil.themeSnackbar(context, currentSnackbar)
        currentSnackbar!!.show()
    }

    fun verifyUser() {
        val user = com.sydato.persistence.util.GlobalsUtil.CURRENT_USER
        // With no signed-in user, the interactor is skipped. The host is told the user is not
        // authed, and the InviteView shows its logged-out state.
        if (user != null) {
            interactor.verifyUser(user)
        } else {
            listener.onUserNotAuthed()
            inviteView.setUserLoggedOut()
        }
    }

    private fun setInteractor(spaceUid: String, guideId: Int) {
        interactor = InviteViewInteractor(RetrofitProvider.newBuilderApi(AttendanceApi::class.java),
                this,
                GuideAccessManager.get(),
                spaceUid,
                guideId)
    }
}
