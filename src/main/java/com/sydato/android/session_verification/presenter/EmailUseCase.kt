/*
 * Adapts the shared session-verification use-case callbacks to an email-entry screen. Most calls
 * pass straight through to EmailUseCase.View. A successful registration action clears the typed
 * email. The error and success scrim alphas both go to the single setScrimAlpha. The scrim is
 * always shown. Both metrics methods report EMAIL.
 */
package com.sydato.android.session_verification.presenter

class EmailUseCase(private val view: View) : SessionVerificationPresenter.UseCase {

    override fun allowNewRequests() {
        view.allowNewRequests()
    }

    override fun blockNewRequests() {
        view.blockNewRequests()
    }

    override fun onRegistrationActionSuccessful() {
        // Clears the entered address so the next lookup starts from an empty field.
        view.clearEmail()
    }

    override fun onUnknownError() {
        view.onUnknownError()
    }

    override fun onUserDoesNotExist() {
        view.onUserDoesNotExist()
    }

    override fun setErrorScrimAlpha(alpha: Float) {
        // The email screen has one scrim, so the error alpha and the success alpha (next method)
        // drive the same view call.
        view.setScrimAlpha(alpha)
    }

    override fun setSuccessScrimAlpha(alpha: Float) {
        view.setScrimAlpha(alpha)
    }


    /**
     * The scrim is always shown when the email use case is active
     */
    override fun alwaysShowScrim(): Boolean {
        return true
    }

    override fun startLoading() {
        view.startLoading()
    }

    override fun stopLoading() {
        view.stopLoading()
    }

    override val deleteMethod: AttendanceVerificationMetrics.DeleteMethod
        = AttendanceVerificationMetrics.DeleteMethod.EMAIL

    override val verificationMethod: AttendanceVerificationMetrics.VerificationMethod
        = AttendanceVerificationMetrics.VerificationMethod.EMAIL


    //
    // Inner classes
    //

    interface View {
        fun blockNewRequests()
        fun allowNewRequests()
        fun clearEmail()
        fun setScrimAlpha(alpha: Float)
        fun startLoading()
        fun stopLoading()
        fun onUserDoesNotExist()
        fun onUnknownError()
    }
}
