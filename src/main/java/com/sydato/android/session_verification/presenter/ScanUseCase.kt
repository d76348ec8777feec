/*
 * Adapts the shared session-verification use-case callbacks to a camera-scanning screen. Allowing
 * or blocking new requests starts or stops scanning. Error and success scrim alphas go to separate
 * view methods. The scrim is not always shown. A successful registration action needs no view
 * change here, and both metrics methods report SCAN.
 */
package com.sydato.android.session_verification.presenter

class ScanUseCase(private val view: View) : SessionVerificationPresenter.UseCase {

    override fun allowNewRequests() {
       view.startScanning()
    }

    override fun blockNewRequests() {
        view.stopScanning()
    }

    override fun onRegistrationActionSuccessful() {
        // no-op
    }

    override fun onUnknownError() {
        view.onUnknownError()
    }

    override fun onUserDoesNotExist() {
        view.onUserDoesNotExist()
    }

    override fun setErrorScrimAlpha(alpha: Float) {
        view.setErrorScrimAlpha(alpha)
    }

    override fun setSuccessScrimAlpha(alpha: Float) {
        view.setSuccessScrimAlpha(alpha)
    }

    override fun alwaysShowScrim(): Boolean {
        return false
    }

    override fun startLoading() {
        view.startLoading()
    }

    override fun stopLoading() {
        view.stopLoading()
    }

    override val deleteMethod: AttendanceVerificationMetrics.DeleteMethod
        = AttendanceVerificationMetrics.DeleteMethod.SCAN

    override val verificationMethod: AttendanceVerificationMetrics.VerificationMethod
        = AttendanceVerificationMetrics.VerificationMethod.SCAN


    //
    // Inner Classes
    //

    interface View {
        fun startScanning()
        fun stopScanning()
        fun startLoading()
        fun stopLoading()
        fun setErrorScrimAlpha(alpha: Float)
        fun setSuccessScrimAlpha(alpha: Float)
        fun onUserDoesNotExist()
        fun onUnknownError()
    }

}
