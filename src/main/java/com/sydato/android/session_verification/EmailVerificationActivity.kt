/*
 * Screen where a user types an email address and submits it to a presenter that verifies
 * attendance for the session whose id comes from the intent's "sessionId" extra. onCreate builds
 * the presenter, wrapping this activity in an EmailUseCase, and the presenter then drives the
 * screen through the View callbacks: blocking or allowing requests, loading state, errors and
 * scrim alpha. A text watcher enables the submit button only while the input passes
 * AccountUtil.validateEmail. A permission listener is active between onResume and onPause, and the
 * activity closes if GUIDE_VERIFY_ATTENDEE is revoked.
 */
package com.sydato.android.session_verification

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetricsImpl
import com.sydato.android.session_verification.presenter.EmailUseCase
import com.sydato.android.session_verification.presenter.SessionVerificationPresenter
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.AutomaticVerificationCard
import com.sydato.android.session_verification.view.ManualVerificationCard
import com.sydato.android.util.AccountUtil
import com.sydato.android.util.onImeAction
import com.sydato.models.GBPermission
import com.sydato.permissions.PermissionManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentLoadingButton
import com.sydato.ui.component.TextFieldBoxEditText
import com.sydato.util.KeyboardUtil
import com.sydato.util.Util1
import com.sydato.util.view.afterLayout

class EmailVerificationActivity : PermissionedGuideActivity(), EmailUseCase.View, PermissionManager.PermissionListener{

    /**
     * These lazy lookups must first be read after setContentView in onCreate, because lazy keeps
     * whatever findViewById returns on that first read.
     */
    private val activityEmailVerification by lazy { findViewById<View>(R.id.activityEmailVerification) }
    private val addRecordAction by lazy { findViewById<ComponentLoadingButton>(R.id.addRecordAction) }
    private val userEmail by lazy { findViewById<TextFieldBoxEditText>(R.id.userEmail) }
    private val automaticVerificationCard by lazy { findViewById<AutomaticVerificationCard>(R.id.automaticVerificationCard) }
    private val manualVerificationCard by lazy { findViewById<ManualVerificationCard>(R.id.manualVerificationCard) }
    private val scrim by lazy { findViewById<View>(R.id.scrim) }

    /**
     * Assigned only in onCreate, so submitEmail must not run before onCreate has finished.
     */
    private lateinit var presenter: SessionVerificationPresenter

    private fun submitEmail() {
        // Validation runs again here because the keyboard's done action calls this directly and
        // bypasses the button's enabled state.
        if(validateEmail()) {
            KeyboardUtil.hideKeyboard(this)
            val userEmail = findViewById<TextFieldBoxEditText>(R.id.userEmail)
            presenter.onEmailSubmitted(userEmail.text.toString())
        } else {
            Snackbar.make(activityEmailVerification, R.string.ENTER_VALID_EMAIL, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun validateEmail(): Boolean {
        val userEmail = findViewById<TextFieldBoxEditText>(R.id.userEmail)
        return AccountUtil.validateEmail(userEmail.text.toString())
    }

    /**
     * The button and the input are switched together, so while a request is in flight the email
     * can neither be edited nor sent again.
     */
    override fun allowNewRequests() {

        addRecordAction.isEnabled = true
        userEmail.isEnabled = true

    }

    override fun blockNewRequests() {

        addRecordAction.isEnabled = false
        userEmail.isEnabled = false

    }

    override fun clearEmail() {
        // Setting null text fires the text watcher registered in onCreate, which re-checks the now
        // empty field and updates the button's state.
        userEmail.setText(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_email_verification)

        val scheduleId= Util1.getLong("sessionId", intent.extras)
        // One SilentFeedback instance fills two presenter constructor parameters.
        val silentFeedback = SilentFeedback()

        addRecordAction.setOnClickListener { submitEmail() }
        userEmail.onImeAction(EditorInfo.IME_ACTION_DONE, { submitEmail() })
        // The button starts disabled and dimmed at alpha 0.7. The watcher below raises it to 1.0
        // and enables it once the text validates.
        addRecordAction.isEnabled = false
        addRecordAction.alpha = 0.7f

        userEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every change, so a deleted character can disable the button again straight
            // away.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(validateEmail()) {
                    addRecordAction.alpha = 1.0f
                    addRecordAction.isEnabled = true
                } else {
                    addRecordAction.alpha = 0.7f
                    addRecordAction.isEnabled = false
                }
            }
        })

        val presenterApi = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
        presenter = SessionVerificationPresenter(
                EmailUseCase(this),
                presenterApi,
                spaceUid,
                productIdentifier,
                scheduleId,
                silentFeedback,
                silentFeedback,
                AttendanceVerificationMetricsImpl()
        )

        presenter.let {

            it.automaticVerificationCard = automaticVerificationCard
            it.manualVerificationCard = manualVerificationCard

            // Each card is shifted down by its own heightWithMargin, a value that is read only
            // inside afterLayout.
            automaticVerificationCard.afterLayout {
                automaticVerificationCard.translationY = automaticVerificationCard.heightWithMargin.toFloat()
            }

            manualVerificationCard.afterLayout {
                manualVerificationCard.translationY = manualVerificationCard.heightWithMargin.toFloat()
            }

            // Visibility changes of the cards are reported to the presenter's listeners, and the
            // manual card sends its actions to the presenter itself.
            automaticVerificationCard.visibilityListener = it.automaticVerificationCardVisibilityListener
            manualVerificationCard.visibilityListener = it.manualVerificationCardVisibilityListener
            manualVerificationCard.actionListener = it

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Removing the listener here, and adding it in onResume, means permission callbacks arrive
        // only while the activity is resumed. The two calls must stay paired.
        super.onPause()
        PermissionManager.getInstance().removePermissionListener(this)
    }

    override fun onPermissionChanged(permission: GBPermission, isPermissionGranted: Boolean) {
        // Only the revocation of GUIDE_VERIFY_ATTENDEE matters here. A grant, or any other
        // permission, is ignored.
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && !isPermissionGranted) {
            val builder = GuidePermissionRevokedDialogBuilder(this, guide) {
                finish()
            }
            // If the dialog is not shown, the activity finishes at once. Otherwise the dialog's
            // callback finishes it, so both paths close the screen.
            if (!builder.show()) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier,
                GBPermission.GUIDE_VERIFY_ATTENDEE)
    }

    override fun onUnknownError() {
        Snackbar.make(
                this@EmailVerificationActivity.activityEmailVerification,
                R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN,
                Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun onUserDoesNotExist() {
        Snackbar.make(
                this@EmailVerificationActivity.activityEmailVerification,
                R.string.NO_ATTENDEE_FOUND_WITH_THIS_EMAIL,
                Snackbar.LENGTH_LONG
        ).show()
    }

    override fun setScrimAlpha(alpha: Float) {
        scrim.alpha = alpha
        // The scrim is hidden only at exactly 0.0f. Any other value, such as 0.01f, keeps it
        // visible at that alpha.
        if (alpha == 0.0f) {
            scrim.visibility = View.GONE
        } else {
            scrim.visibility = View.VISIBLE
        }
    }

    override fun startLoading() {
        // The button's loading state is the only progress indicator on this screen. stopLoading
        // turns it off the same way.
        addRecordAction.setLoading(true, true)
    }

    override fun stopLoading() {
        addRecordAction.setLoading(false, true)
    }

}
