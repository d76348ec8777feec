/*
 * Drives the card shown after an automatic verification result. show stores the response, fills
 * the view from the attendee and state, and shows the card. Once the view reports onEnterComplete,
 * gestures are enabled and a timed dismissal is posted through the handler. A fling, or a
 * dismissal reported through onHidden, removes that pending dismissal. Visibility and hidden
 * events are passed on to cardVisibilityListener. The view must be assigned before show, hide or
 * any view callback runs.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.R
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.HandlerWrapper
import com.sydato.common.presenter_utils.Strings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.util.UserUtil

class AutomaticVerificationCardPresenter(
        private val strings: Strings,
        private val handler: HandlerWrapper): AutomaticVerificationCardPresenterContract {

    /**
     * lateinit, so any call that touches the view before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    /**
     * Assigned only by show; reading it before the first show throws.
     */
    lateinit var response: ScanAttendeeResponse
    var cardVisibilityListener: ScanCardVisibilityListener? = null

    /**
     * Delay handed to handler.postDelayed in onEnterComplete before the card hides itself.
     */
    private val DISMISS_DURATION: Long = 3000
    /**
     * One Runnable instance is kept so that removeCallbacks can cancel the same object that was
     * posted. It calls hide with the contract's default empty onComplete.
     */
    private var dismissRunnable: Runnable = Runnable {
        hide()
    }

    /**
     * True will indicate a checkmark (Attended?)
     * False will indicate a Remove symbol (No Attended?)
     */
    private fun getIconStateForState(state: ScanAttendeeResponse.State): Boolean {
        // Only UNVERIFIED gives false; every other state, including states not listed here, shows
        // the checkmark.
        return when(state) {
            ScanAttendeeResponse.State.UNVERIFIED -> false
            else -> true
        }
    }

    private fun getSubtitleForState(state: ScanAttendeeResponse.State): CharSequence {
        // VERIFIED and AUTO_VERIFIED share the success text, UNVERIFIED reports a deleted record,
        // and any other state leaves the subtitle empty.
        return when(state) {

            ScanAttendeeResponse.State.VERIFIED,
            ScanAttendeeResponse.State.AUTO_VERIFIED -> strings.getString(R.string.ATTENDANCE_SUCCESSFULLY_VERIFIED)

            ScanAttendeeResponse.State.UNVERIFIED -> strings.getString(R.string.ATTENDANCE_RECORD_DELETED)

            else -> ""
        }
    }

    private fun setViewState(user: ScanAttendeeUser, state: ScanAttendeeResponse.State) {
        view.setAvatar(user)
        view.setName(UserUtil.getName(user.firstName, user.lastName))
        view.setSubtitle(getSubtitleForState(state))
        view.setAttendanceIcon(getIconStateForState(state))
    }

    override fun show(response: ScanAttendeeResponse) {
        this.response = response
        setViewState(response.attendee, response.state)
        view.show()
    }

    override fun hide(onComplete: () -> Unit) {
        // This card always hides without animation and passes the caller's onComplete through.
        view.hide(false, onComplete)
    }

    override fun onVisibilityChanged(visibility: Float) {
        cardVisibilityListener?.onVisibilityChanged(visibility)
    }

    /**
     * Gestures are turned off once the card is hidden. On a dismissal, the pending timed hide is
     * removed so it cannot call hide again later.
     */
    override fun onHidden(dismissed: Boolean) {
        view.setGesturesEnabled(false)
        if (dismissed) {
            handler.removeCallbacks(dismissRunnable)
        }
        cardVisibilityListener?.onHidden(dismissed)
    }

    override fun onEnterComplete() {
        // Once the card is fully shown, allow gestures and schedule the automatic dismissal
        view.setGesturesEnabled(true)
        handler.postDelayed(dismissRunnable, DISMISS_DURATION)
    }

    override fun onUserFling() {
        // Cancels the pending timed hide and leaves the card's removal to the fling.
        handler.removeCallbacks(dismissRunnable)
    }


    //
    // Inner classes
    //

    interface View {
        fun setAvatar(attendee: ScanAttendeeUser)
        fun setName(name: CharSequence)
        fun setSubtitle(subtitle: CharSequence)
        fun setAttendanceIcon(attended: Boolean)
        fun setGesturesEnabled(enabled: Boolean)

        fun show()
        fun hide(animate: Boolean, onComplete: () -> Unit)
    }

}
