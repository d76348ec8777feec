/*
 * Runs attendee check-in for one session. A scanned identity or a typed email is sent to the
 * attendance API, and the answer decides whether the condensed automatic card or the expanded
 * manual card is shown. The presenter is its own Retrofit callback for the check: onResponse
 * stores the body in `response`, which the scrim listeners and the manual card action read later,
 * so those must not run before a successful check. Each check blocks new requests through the use
 * case; requests are allowed again after a failed check or when a card hides. The manual card
 * action switches the attendee between verified and unverified, then swaps to the automatic card.
 */
package com.sydato.android.session_verification.presenter

import android.content.Intent

import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.session_verification.models.ManualVerificationBody
import com.sydato.android.session_verification.models.ManualVerificationResponse
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.AudioFeedback
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.models.scanning.ScanAttendeeBody
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.SessionCapacityUpdate

import io.reactivex.subjects.PublishSubject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SessionVerificationPresenter(
    private val useCase: UseCase,
    private val api: SessionAttendanceApi,
    private val spaceUid: String,
    private val productIdentifier: String,
    private val sessionId: Long,
    private val successFeedback: AudioFeedback,
    private val failureFeedback: AudioFeedback,
    private val metrics: AttendanceVerificationMetrics,
) : QRScannerView.Listener, Callback<ScanAttendeeResponse>, ManualVerificationCardPresenter.ActionListener {

    /**
     * Holds the last successful check body. It is set only in onResponse and is replaced by copies
     * after manual actions, so reading it before the first success throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var response: ScanAttendeeResponse

    /**
     * Gets the capacity from every successful check, verify and unverify response. As a
     * PublishSubject it gives subscribers only the values emitted after they subscribe.
     */
    val sessionCapacityObservable = PublishSubject.create<SessionCapacityUpdate>()

    /**
     * The maximum alpha to use for the success and error scrims.
     */
    private val maxScrimAlpha = 0.6f

    /**
     * Fades the success scrim with the automatic verification card, unless the attendee
     * is [ScanAttendeeResponse.State.ALREADY_VERIFIED] or [ScanAttendeeResponse.State.UNVERIFIED]
     * and the use case does not always show the scrim.
     */
    val automaticVerificationCardVisibilityListener = object : ScanCardVisibilityListener {

        override fun onVisibilityChanged(fraction: Float) {
            if (useCase.alwaysShowScrim() ||
                    (response.state != ScanAttendeeResponse.State.ALREADY_VERIFIED &&
                            response.state != ScanAttendeeResponse.State.UNVERIFIED)
            ) {
                // The alpha is fraction times 0.6. For example, a card half shown with state
                // VERIFIED gives 0.5 * 0.6 = 0.3, while ALREADY_VERIFIED with alwaysShowScrim
                // false leaves the alpha untouched.
                useCase.setSuccessScrimAlpha(fraction * maxScrimAlpha)
            }
        }

        override fun onHidden(animated: Boolean) {
            // New requests are allowed whether the hide was animated or not.
            useCase.allowNewRequests()
        }
    }

    /**
     * Fades the error scrim with the manual verification card, unless the attendee
     * is [ScanAttendeeResponse.State.ALREADY_VERIFIED] or [ScanAttendeeResponse.State.UNVERIFIED]
     * and the use case does not always show the scrim.
     */
    val manualVerificationCardVisibilityListener = object : ScanCardVisibilityListener {

        override fun onVisibilityChanged(fraction: Float) {
            if (useCase.alwaysShowScrim() ||
                    (response.state != ScanAttendeeResponse.State.ALREADY_VERIFIED &&
                            response.state != ScanAttendeeResponse.State.UNVERIFIED)
            ) {
                // Uses the same formula as the success scrim, so a fully shown card gives 0.6.
                useCase.setErrorScrimAlpha(fraction * maxScrimAlpha)
            }
        }

        override fun onHidden(animated: Boolean) {
            // Requests are only re-allowed here after an animated hide.
            if (animated) {
                useCase.allowNewRequests()
            }
        }
    }


    /**
     * Blocks new requests before the request is enqueued, and the result comes back through this
     * presenter's onResponse or onFailure.
     */
    fun onEmailSubmitted(email: String) {
        useCase.blockNewRequests()
        useCase.startLoading()
        api.checkAttendee(
            productIdentifier,
            ScanAttendeeBody.fromEmail(sessionId, spaceUid, email),
            spaceUid
        ).enqueue(this)
    }

    /**
     * A network-level failure stores nothing, so `response` keeps any earlier value. The steps go
     * in order: stop loading, report the error, then allow new requests.
     */
    override fun onFailure(call: Call<ScanAttendeeResponse>, t: Throwable) {
        useCase.stopLoading()
        useCase.onUnknownError()
        useCase.allowNewRequests()
    }

    /**
     * Same flow as onEmailSubmitted, except the body is built from the scan result.
     */
    override fun onIdentityScanned(result: IdentityScanResult) {
        useCase.blockNewRequests()
        useCase.startLoading()
        api.checkAttendee(
            productIdentifier,
            ScanAttendeeBody.fromScanResult(sessionId, spaceUid, result),
            spaceUid
        ).enqueue(this)
    }

    /**
     * Intent scans start no check; only identity results reach the API.
     */
    override fun onIntentScanned(intent: Intent) {
        /* no-op */
    }

    /**
     * Card shown for automatically verified attendees and after a manual verification action.
     */
    lateinit var automaticVerificationCard: AutomaticVerificationCardPresenterContract

    /**
     * Card shown when the scanned attendee was not automatically verified.
     */
    lateinit var manualVerificationCard: ManualVerificationCardPresenterContract

    /**
     * Chooses the call from the cached state. ALREADY_VERIFIED goes to the unverify endpoint and
     * every other state goes to manual verification. Each local function runs only after a
     * successful response that has a body.
     */
    override fun onManualVerificationCardAction() {

        fun onUserVerified() {
            // Runs before the copy below, so the metric records the state from before the action.
            metrics.onVerificationCreated(
                sessionId,
                response.attendee,
                response.state,
                useCase.verificationMethod
            )

            // Update internal cached state.
            response = response.copy(verificationState = ScanAttendeeResponse.State.VERIFIED.name)

            // Run the hide animation, which triggers the show animation.
            manualVerificationCard.hide(animate = false) {
                // The lambda reads the field when it runs, after the copy, so the card gets the
                // VERIFIED state.
                automaticVerificationCard.show(response)
            }
            useCase.onRegistrationActionSuccessful()
        }

        fun onUserUnverified() {
            // Passes the same deleteMethod as the API call, so the metric matches the request that
            // was sent.
            metrics.onVerificationDeleted(sessionId, response.attendee, useCase.deleteMethod)
            // Update internal cached state.
            response = response.copy(verificationState = ScanAttendeeResponse.State.UNVERIFIED.name)

            // Run the hide animation, which triggers the show animation.
            manualVerificationCard.hide(animate = false) {
                automaticVerificationCard.show(response)
            }
            useCase.onRegistrationActionSuccessful()
        }

        // Every callback path below calls onLoadingComplete before anything else.
        manualVerificationCard.onLoadingStarted()

        if (response.state == ScanAttendeeResponse.State.ALREADY_VERIFIED) {
            api.unverifyAttendee(
                productIdentifier,
                response.attendeeVerificationId,
                useCase.deleteMethod.value,
                spaceUid
            ).enqueue(object : Callback<UnverifyResponse> {
                override fun onFailure(call: Call<UnverifyResponse>, t: Throwable) {
                    t.printStackTrace()
                    manualVerificationCard.onLoadingComplete()
                    useCase.onUnknownError()
                }

                override fun onResponse(
                    call: Call<UnverifyResponse>,
                    response: Response<UnverifyResponse>
                ) {
                    manualVerificationCard.onLoadingComplete()
                    // Here `response` is the Retrofit parameter, which hides the field;
                    // onUserUnverified still reads the field.
                    if (response.isSuccessful && response.body() != null) {
                        // body() was checked for null just above.
                        sessionCapacityObservable.onNext(response.body()!!.sessionCapacity)
                        onUserUnverified()
                    } else {
                        useCase.onUnknownError()
                    }
                }
            })
        } else {
            // The attendee id comes from the cached check response.
            val attendeeId = response.attendee.id
            api.manuallyVerifyAttendee(
                ManualVerificationBody(
                    sessionId = sessionId,
                    attendeeId = attendeeId,
                    method = useCase.verificationMethod.value
                ),
                productIdentifier,
                spaceUid
            ).enqueue(object : Callback<ManualVerificationResponse> {
                override fun onFailure(call: Call<ManualVerificationResponse>, t: Throwable) {
                    t.printStackTrace()
                    manualVerificationCard.onLoadingComplete()
                    useCase.onUnknownError()
                }

                override fun onResponse(
                    call: Call<ManualVerificationResponse>,
                    response: Response<ManualVerificationResponse>
                ) {
                    manualVerificationCard.onLoadingComplete()

                    if (response.isSuccessful && response.body() != null) {
                        // The capacity is pushed before the cached state is updated and the cards
                        // are swapped.
                        sessionCapacityObservable.onNext(response.body()!!.sessionCapacity)
                        onUserVerified()
                    } else {
                        useCase.onUnknownError()
                    }
                }
            })
        }
    }

    /**
     * Handles the check that both onEmailSubmitted and onIdentityScanned enqueue.
     */
    override fun onResponse(
        call: Call<ScanAttendeeResponse>,
        response: Response<ScanAttendeeResponse>
    ) {

        useCase.stopLoading()

        if (response.isSuccessful && response.body() != null) {
            // Assigned before the capacity push and the card display, because the scrim listeners
            // and the manual action read this field.
            this.response = response.body()!!

            // Update the capacity.
            sessionCapacityObservable.onNext(this.response.sessionCapacity)

            // Automatically verified attendees get the condensed card, all others the expanded one.
            val state = response.body()!!.state
            // Only AUTO_VERIFIED records a metric here. Every other state logs only after the
            // manual action succeeds.
            if (state == ScanAttendeeResponse.State.AUTO_VERIFIED) {

                metrics.onVerificationCreated(
                    sessionId,
                    this.response.attendee,
                    state,
                    useCase.verificationMethod
                )

                showCondensedCard(this.response)
                useCase.onRegistrationActionSuccessful()
            } else {
                // New requests are not allowed again here; that happens in a card listener's
                // onHidden.
                showExpandedCard(this.response)
            }
        } else {

            // A 404 means the attendee is unknown. Any other non-success code, or a success with a
            // null body, is treated as an unknown error.
            if (response.code() == 404) {
                useCase.onUserDoesNotExist()
            } else {
                useCase.onUnknownError()
            }

            // Only a failed check allows requests again here; on success they stay blocked until a
            // card hides.
            useCase.allowNewRequests()
        }
    }

    /**
     * playFeedback defaults to true, and every call shown uses the default.
     */
    private fun showCondensedCard(
        response: ScanAttendeeResponse,
        playFeedback: Boolean = true
    ) {

        if (playFeedback) {
            successFeedback.play()
        }

        automaticVerificationCard.show(response)
    }

    private fun showExpandedCard(response: ScanAttendeeResponse) {
        // The failure sound plays for every state except AUTO_VERIFIED, including
        // ALREADY_VERIFIED.
        failureFeedback.play()
        manualVerificationCard.show(response)
    }

    interface UseCase {

        /**
         * Sent as the method in the manual verification body and recorded in the metrics for both
         * automatic and manual verifications.
         */
        val verificationMethod: AttendanceVerificationMetrics.VerificationMethod

        /**
         * Its value goes to the unverify endpoint, and the same object is recorded in the deletion
         * metric.
         */
        val deleteMethod: AttendanceVerificationMetrics.DeleteMethod

        /**
         * When true, the scrims fade even for ALREADY_VERIFIED and UNVERIFIED attendees.
         */
        fun alwaysShowScrim(): Boolean

        fun startLoading()

        fun stopLoading()

        /**
         * Called after an attendee was verified or unverified successfully.
         */
        fun onRegistrationActionSuccessful()

        /**
         * Blocks new scan requests while a request is being handled.
         */
        fun blockNewRequests()

        /**
         * Called when the server responds with 404 for the scanned attendee.
         */
        fun onUserDoesNotExist()

        /**
         * Called when a request fails for any other reason.
         */
        fun onUnknownError()

        /**
         * The counterpart of blockNewRequests. It is called from onFailure, from the failed-check
         * branch of onResponse, and from the cards' onHidden handlers.
         */
        fun allowNewRequests()

        /**
         * Gets values from 0 to 0.6 when the fraction stays between 0 and 1.
         */
        fun setSuccessScrimAlpha(alpha: Float)

        fun setErrorScrimAlpha(alpha: Float)

    }

}
