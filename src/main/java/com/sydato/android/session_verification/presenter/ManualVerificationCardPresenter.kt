/*
 * Presents the card that asks for a manual decision about a scanned attendee. show stores the
 * response, derives the title, subtitle, action label and danger flag from its state, and shows
 * the card. The five registration or waitlist states offer "verify anyway", ALREADY_VERIFIED
 * offers deleting the record with danger styling, and any other state leaves the texts empty.
 * Tapping the action is forwarded to actionListener, closing hides the card with animation, and
 * loading calls toggle the view's spinner. Visibility and hidden events go to
 * cardVisibilityListener. The view must be assigned before show or any view callback.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.R
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.Strings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.util.UserUtil

class ManualVerificationCardPresenter(private val strings: Strings): ManualVerificationCardPresenterContract {

    /**
     * lateinit; touching it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view: View
    /**
     * Set only by show, so it holds the response currently on the card.
     */
    lateinit var response: ScanAttendeeResponse

    /**
     * Optional; when null, onAction does nothing.
     */
    var actionListener: ActionListener? = null
    var cardVisibilityListener: ScanCardVisibilityListener? = null

    private fun setViewState(user: ScanAttendeeUser, state: ScanAttendeeResponse.State) {
        view.setAvatar(user)
        view.setTitle(getTitleForState(state))
        // The display first name is computed once here and used as the format argument by every
        // subtitle string except REGISTERED_AND_SESSION_FULL.
        view.setSubtitle(getSubtitleForState(state, UserUtil.getFirstNameForDisplay(user.firstName, user.lastName)))
        view.setAction(getActionTextForState(state))
        view.setDangerButton(getDangerStatusForState(state))
    }

    private fun getTitleForState(state: ScanAttendeeResponse.State): CharSequence {
        // Each of the six listed states has its own title; any other state, such as VERIFIED, gets
        // an empty title.
        return when(state) {
            ScanAttendeeResponse.State.REGISTERED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_REGISTERED_AND_SESSION_FULL_TITLE)
            ScanAttendeeResponse.State.WAITLISTED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_WAITLISTED_AND_SESSION_FULL_TITLE)
            ScanAttendeeResponse.State.WAITLISTED_AND_SESSION_NOT_FULL -> strings.getString(R.string.SCAN_WAITLISTED_AND_SESSION_NOT_FULL_TITLE)
            ScanAttendeeResponse.State.UNREGISTERED_AND_SESSION_NOT_FULL -> strings.getString(R.string.SCAN_NOT_REGISTERED_AND_SESSION_NOT_FULL_TITLE)
            ScanAttendeeResponse.State.UNREGISTERED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_NOT_REGISTERED_AND_SESSION_FULL_TITLE)
            ScanAttendeeResponse.State.ALREADY_VERIFIED -> strings.getString(R.string.SCAN_ALREADY_VERIFIED_TITLE)
            else -> ""
        }
    }

    private fun getSubtitleForState(state: ScanAttendeeResponse.State, firstName: String): CharSequence {
        return when(state) {
            // This is the only subtitle string fetched without the first name as an argument.
            ScanAttendeeResponse.State.REGISTERED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_REGISTERED_AND_SESSION_FULL_SUBTITLE)
            ScanAttendeeResponse.State.WAITLISTED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_WAITLISTED_AND_SESSION_FULL_SUBTITLE, firstName)
            ScanAttendeeResponse.State.WAITLISTED_AND_SESSION_NOT_FULL -> strings.getString(R.string.SCAN_WAITLISTED_AND_SESSION_NOT_FULL_SUBTITLE, firstName)
            ScanAttendeeResponse.State.UNREGISTERED_AND_SESSION_NOT_FULL -> strings.getString(R.string.SCAN_NOT_REGISTERED_AND_SESSION_NOT_FULL_SUBTITLE, firstName)
            ScanAttendeeResponse.State.UNREGISTERED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_NOT_REGISTERED_AND_SESSION_FULL_SUBTITLE, firstName)
            ScanAttendeeResponse.State.ALREADY_VERIFIED -> strings.getString(R.string.SCAN_ALREADY_VERIFIED_SUBTITLE, firstName)
            else -> ""
        }
    }

    private fun getActionTextForState(state: ScanAttendeeResponse.State): String {

        // All five registration and waitlist states share the VERIFY_ANYWAY label. For example, a
        // VERIFIED state falls to else and leaves the action button with an empty label.
        return  when(state) {

            ScanAttendeeResponse.State.REGISTERED_AND_SESSION_FULL,
            ScanAttendeeResponse.State.WAITLISTED_AND_SESSION_FULL,
            ScanAttendeeResponse.State.WAITLISTED_AND_SESSION_NOT_FULL,
            ScanAttendeeResponse.State.UNREGISTERED_AND_SESSION_NOT_FULL,
            ScanAttendeeResponse.State.UNREGISTERED_AND_SESSION_FULL ->
                strings.getString(R.string.VERIFY_ANYWAY)

            ScanAttendeeResponse.State.ALREADY_VERIFIED -> strings.getString(R.string.DELETE_RECORD)

            else -> ""
        }
    }

    /**
     * An attendee who has already been verified gets a destructive action (deleting)
     */
    private fun getDangerStatusForState(state: ScanAttendeeResponse.State): Boolean {
        return state == ScanAttendeeResponse.State.ALREADY_VERIFIED
    }


    override fun show(response: ScanAttendeeResponse) {
        this.response = response
        setViewState(response.attendee, response.state)
        view.show()
    }

    override fun onVisibilityChanged(visibility: Float) {
        cardVisibilityListener?.onVisibilityChanged(visibility)
    }

    override fun onClose() {
        // Closing always animates and ignores completion, whereas hide lets the caller choose
        // both.
        view.hide(true) {}
    }

    override fun onAction() {
        actionListener?.onManualVerificationCardAction()
    }

    override fun onHidden(dismissed: Boolean) {
        cardVisibilityListener?.onHidden(dismissed)
    }

    override fun hide(animate: Boolean, onComplete: () -> Unit) {
        view.hide(animate, onComplete)
    }

    override fun onLoadingStarted() {
        // Loading starts here and ends in onLoadingComplete; the view shows its loading state
        // between the two calls.
        view.setLoading(true)
    }

    override fun onLoadingComplete() {
        view.setLoading(false)
    }

    //
    // Inner classes
    //
    interface View {
        fun setAvatar(attendee: ScanAttendeeUser)
        fun setTitle(title: CharSequence)
        fun setSubtitle(subtitle: CharSequence)
        fun setAction(action: String)
        fun setDangerButton(danger: Boolean)
        fun setLoading(loading: Boolean)

        fun showError()
        fun show()
        fun hide(animate: Boolean, onComplete: () -> Unit)
    }

    interface ActionListener {
        fun onManualVerificationCardAction()
    }
}
