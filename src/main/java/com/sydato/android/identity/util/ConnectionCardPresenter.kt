/*
 * Drives a connection card shown after an identity scan. It sends the scan result to the identity
 * API to be enriched, then renders the card from the connection state that comes back. Every
 * assignment to `state` re-renders the whole card through setViewState, so changing state is the
 * only way the UI updates. The action button works from the current state: it sends an invitation,
 * accepts an inbound one, or retries enrichment. Each request's IgnorableCallback is kept in
 * currentCallback so a new scan can mark the older request ignored. `view`, the guide and the
 * close listener are lateinit and must be set before a scan result arrives or an action runs.
 */
package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName
import com.sydato.analytics.Metrics
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.attendees.AcceptInvitationPayload
import com.sydato.attendees.InvitationPayload
import com.sydato.attendees.NetworkingApi
import com.sydato.attendees.util.AttendeeAnalyticsUtil
import com.sydato.attendees.util.AttendeeConnectionCreatedEvent
import com.sydato.common.presenter_utils.HandlerWrapper
import com.sydato.common.presenter_utils.Strings
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.models.util.UserUtil
import com.sydato.persistence.guideset.guide.Guide
import retrofit2.Response

class ConnectionCardPresenter(
    private val identityApi: IdentityApi,
    private val networkingApi: NetworkingApi,
    private val metrics: Metrics,
    private val strings: Strings,
    private val handler: HandlerWrapper
) : ConnectionCardPresenterContract {

    /**
     * Must be assigned before setScanResult, because the state setter calls into the view straight
     * away.
     */
    lateinit var view: View

    /**
     * How long the card waits after a successful send or accept before the close listener runs, so
     * the updated button text is visible for 1.5 seconds.
     */
    private val DISMISS_DELAY_MS = 1500L

    enum class State {
        LOADING,
        NO_CONNECTION,
        NO_CONNECTION_RETRYING,

        @SerializedName("not_connected")
        NONE,

        REQUESTING,

        @SerializedName("outbound")
        OUTBOUND_REQUEST,

        @SerializedName("inbound")
        INBOUND_REQUEST,
        ACCEPTING,

        @SerializedName("connected")
        CONNECTED,

        @SerializedName("self")
        SELF
    }

    private lateinit var guide: Guide

    /**
     * Backing field for `state`; reading it before the first assignment throws, so setScanResult
     * must run before onAction or onCloseClicked.
     */
    private lateinit var _viewState: State

    /**
     * Non-null once setScanResult has run; the name getters fall back to it while
     * enrichedScanResult is null.
     */
    private var scanResult: IdentityScanResult? = null

    /**
     * Cleared on every new scan so the LOADING render uses the new scan's names, not the previous
     * person's.
     */
    private var enrichedScanResult: EnrichedScanResult? = null

    private lateinit var onCloseListener: () -> Unit

    // We keep a handle on the current ongoing callback, so that we can ignore its results. This is
    // so on repeated scans, we don't get stale results from previous scans.
    private var currentCallback: IgnorableCallback<*>? = null

    /**
     * A single Runnable is reused for every delayed post; it reads onCloseListener when it runs,
     * so the listener current at that moment is called.
     */
    private var onCloseListenerRunnable: Runnable = Runnable { onCloseListener() }

    /**
     * Here attendeeId is the invitation id from the enriched result. A failure or an unsuccessful
     * or empty response returns to INBOUND_REQUEST, which re-enables the button for another try.
     */
    private fun acceptInvitation(attendeeId: Int) {
        val callback = object : IgnorableCallback<Connection>() {
            override fun onFailure(t: Throwable) {
                state = State.INBOUND_REQUEST
                view.onUnknownError()
            }

            override fun onResponse(response: Response<Connection>) {
                if (response.isSuccessful && response.body() != null) {
                    state = State.CONNECTED
                    handler.postDelayed(onCloseListenerRunnable, DISMISS_DELAY_MS)
                    // A missing body field counts as not suggested for analytics.
                    val wasSuggested = response.body()?.wasSuggested ?: false
                    onConnectionReciprocated(enrichedScanResult!!.legacyUserId, wasSuggested)
                    AttendeeConnectionCreatedEvent().post()
                } else {
                    state = State.INBOUND_REQUEST
                    view.onUnknownError()
                }
            }
        }
        currentCallback = callback
        networkingApi.acceptInvitation(attendeeId.toLong(), AcceptInvitationPayload("scan")).enqueue(callback)
    }

    private fun acceptRequest() {
        // ACCEPTING disables the button and shows loading before the request starts, and onAction
        // ignores ACCEPTING, so repeated taps send only one accept.
        state = State.ACCEPTING
        // Reached only from INBOUND_REQUEST, a state that comes from an enriched result.
        acceptInvitation(enrichedScanResult!!.invitationId!!)
    }

    /**
     * On success setEnrichedScanResult adopts the server's connectionState; any failure or empty
     * body ends in NO_CONNECTION, whose button retries.
     */
    private fun enrichScanResult(scanResult: IdentityScanResult) {
        val callback = object : IgnorableCallback<EnrichedScanResult>() {
            override fun onFailure(t: Throwable) {
                t.printStackTrace()
                state = State.NO_CONNECTION
            }

            override fun onResponse(response: Response<EnrichedScanResult>) {
                if (response.isSuccessful && response.body() != null) {
                    setEnrichedScanResult(response.body()!!)
                } else {
                    state = State.NO_CONNECTION
                }
            }
        }
        currentCallback = callback
        val body = EnrichScanResultRequestBody.fromScanResult(scanResult)
        identityApi.enrichScanResult(body).enqueue(callback)
    }

    /**
     * Short display name for the subtitle. For example, first "Ana" with last null gives "Ana",
     * and both null or empty gives the localized ATTENDEE string. UserUtil formats the name only
     * when both parts are present.
     */
    private fun getFirstName(): String {
        val firstName = getFirstNameFromScanResult()
        val lastName = getLastNameFromScanResult()

        return when {
            !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> UserUtil.getFirstNameForDisplay(firstName, lastName)
            !firstName.isNullOrEmpty() -> firstName
            !lastName.isNullOrEmpty() -> lastName
            else -> strings.getString(R.string.ATTENDEE)
        }
    }

    private fun getFirstNameFromScanResult(): String? {
        // Once an enriched result exists it is used even if its name is null; there is no
        // field-by-field fallback to the raw scan.
        return if (enrichedScanResult != null) enrichedScanResult!!.firstName else scanResult!!.firstName
    }

    private fun getLastNameFromScanResult(): String? {
        return if (enrichedScanResult != null) enrichedScanResult!!.lastName else scanResult!!.lastName
    }

    /**
     * Full name for the title, with the same fallbacks as getFirstName.
     */
    private fun getName(): String {
        val firstName = getFirstNameFromScanResult()
        val lastName = getLastNameFromScanResult()

        return when {
            !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> UserUtil.getName(firstName, lastName)
            !firstName.isNullOrEmpty() -> firstName
            !lastName.isNullOrEmpty() -> lastName
            else -> strings.getString(R.string.ATTENDEE)
        }
    }

    /**
     * Logged only from onCloseClicked, when the card closes in NONE.
     */
    private fun onConnectionAbandoned() {
        val event = TrackerEventBuilder()
            .setEvent("ConnectionAbandoned")
            .addProperty("connection_method", "scan")
            .build()
        metrics.trackEvent(event)
    }

    private fun onConnectionInitiated(userId: String) {
        metrics.trackEvent(AttendeeAnalyticsUtil.buildConnectionInitiatedEvent(userId, "scan"))
    }

    private fun onConnectionReciprocated(userId: String, wasSuggested: Boolean) {
        metrics.trackEvent(AttendeeAnalyticsUtil.buildConnectionReciprocatedEvent(userId, "scan", wasSuggested))
    }

    private fun retryEnrichScanResult(scanResult: IdentityScanResult) {
        // NO_CONNECTION_RETRYING shows loading and disables the button while enrichment runs
        // again. The result then lands either in the server's state or back in NO_CONNECTION.
        state = State.NO_CONNECTION_RETRYING
        enrichScanResult(scanResult)
    }

    /**
     * REQUESTING is set before the request is enqueued so the button cannot dispatch twice. On
     * failure it returns to NONE so the user can send again; on success OUTBOUND_REQUEST is shown
     * and the card closes after the delay.
     */
    private fun sendRequest() {
        state = State.REQUESTING
        val callback = object : IgnorableCallback<Invitation>() {
            override fun onFailure(t: Throwable) {
                state = State.NONE
                view.onUnknownError()
            }

            override fun onResponse(response: Response<Invitation>) {
                if (response.isSuccessful && response.body() != null) {
                    state = State.OUTBOUND_REQUEST
                    handler.postDelayed(onCloseListenerRunnable, DISMISS_DELAY_MS)
                    onConnectionInitiated(enrichedScanResult!!.legacyUserId)
                } else {
                    state = State.NONE
                    view.onUnknownError()
                }
            }
        }
        currentCallback = callback
        val userId = enrichedScanResult!!.legacyUserId
        // Throws if setGuide was never called, because guide is lateinit.
        val guideId = guide.guideId.toLong()
        networkingApi.sendInvitation(InvitationPayload(userId, guideId, "scan")).enqueue(callback)
    }

    /**
     * Priority order: the enriched avatar URL, then a placeholder from the first name, then the
     * last name, then an anonymous avatar. The URL branch returns early so no placeholder
     * overrides it.
     */
    private fun setAvatar() {
        enrichedScanResult?.let {
            val avatarUrl = it.avatarUrl
            if (!avatarUrl.isNullOrEmpty()) {
                view.setAvatarUrl(avatarUrl, it.firstName)
                return
            }
        }

        val firstName = getFirstNameFromScanResult()
        val lastName = getLastNameFromScanResult()

        if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty()) {
            view.setAnonymousAvatar()
        } else {
            if (!firstName.isNullOrEmpty()) {
                view.setPlaceholderAvatar(firstName)
            } else {
                // firstName is empty here and the earlier check ruled out both being empty, so
                // lastName is non-empty.
                view.setPlaceholderAvatar(lastName!!)
            }
        }
    }

    /**
     * The avatar is hidden only in the two error states, where there is no person to show.
     */
    private fun setAvatarVisibility(state: State) {
        val visible = when (state) {
            State.NO_CONNECTION -> false
            State.NO_CONNECTION_RETRYING -> false
            else -> true
        }
        view.setAvatarVisible(visible)
    }

    private fun setButtonEnabled(state: State) {
        // There is no else branch, so a new State will not compile until it is placed here. Only
        // the states that onAction acts on are enabled.
        val enabled = when (state) {
            State.NONE -> true
            State.INBOUND_REQUEST -> true
            State.NO_CONNECTION -> true
            State.LOADING -> false
            State.CONNECTED -> false
            State.OUTBOUND_REQUEST -> false
            State.NO_CONNECTION_RETRYING -> false
            State.SELF -> false
            State.REQUESTING -> false
            State.ACCEPTING -> false
        }

        view.setButtonEnabled(enabled)
    }

    private fun setButtonLoading(state: State) {
        // Loading is shown exactly while an enrichment, send or accept request is in flight.
        val loading = when (state) {
            State.LOADING -> true
            State.ACCEPTING -> true
            State.REQUESTING -> true
            State.NO_CONNECTION_RETRYING -> true
            else -> false
        }
        view.setButtonLoading(loading)
    }

    private fun setButtonText(state: State) {
        // REQUESTING and ACCEPTING keep the label of the action in progress; LOADING and SELF get
        // empty text.
        val text = when (state) {
            State.LOADING -> ""
            State.CONNECTED -> strings.getString(R.string.CONNECTED)
            State.INBOUND_REQUEST -> strings.getString(R.string.ACCEPT_CONNECTION)
            State.OUTBOUND_REQUEST -> strings.getString(R.string.REQUEST_SENT)
            State.NONE -> strings.getString(R.string.SEND_REQUEST)
            State.NO_CONNECTION -> strings.getString(R.string.RETRY)
            State.NO_CONNECTION_RETRYING -> strings.getString(R.string.RETRY)
            State.SELF -> ""
            State.REQUESTING -> strings.getString(R.string.SEND_REQUEST)
            State.ACCEPTING -> strings.getString(R.string.ACCEPT_CONNECTION)
        }

        view.setButtonText(text)
    }

    private fun setButtonVisibility(state: State) {
        val visible = when (state) {
            State.SELF -> false
            else -> true
        }
        view.setButtonVisible(visible)
    }

    private fun setSubtitle(state: State) {
        // Some states don't have names
        var name: String?
        name = when (state) {
            State.NO_CONNECTION -> null
            State.NO_CONNECTION_RETRYING -> null
            State.CONNECTED -> null
            State.SELF -> guide.name
            else -> getFirstName()
        }

        // Error and CONNECTED texts take no name argument, which matches the null names chosen
        // above.
        val textRes = when (state) {
            State.SELF -> R.string.CONNECTION_CARD_SUBTITLE_SELF
            State.NO_CONNECTION -> R.string.CONNECTION_CARD_SUBTITLE_ERROR
            State.NO_CONNECTION_RETRYING -> R.string.CONNECTION_CARD_SUBTITLE_ERROR
            State.CONNECTED -> R.string.CONNECTION_CARD_SUBTITLE_CONNECTED
            else -> R.string.CONNECTION_CARD_SUBTITLE
        }

        val text = when {
            name == null -> strings.getString(textRes)
            else -> strings.getString(textRes, name!!)
        }

        view.setSubtitle(text)
    }

    private fun setTitle(state: State) {
        // Some states don't have names
        var name: String?
        name = when (state) {
            State.NO_CONNECTION -> null
            State.NO_CONNECTION_RETRYING -> null
            else ->
                getName()
        }

        var titleRes = when (state) {
            State.NO_CONNECTION -> R.string.WHOOPS
            State.NO_CONNECTION_RETRYING -> R.string.WHOOPS
            State.SELF -> R.string.CONNECTION_CARD_TITLE_SELF
            State.CONNECTED -> R.string.CONNECTED_WITH_ATTENDEE
            else -> R.string.CONNECT_WITH_ATTENDEE
        }

        when (name) {
            null -> {
                val text = strings.getString(titleRes)
                view.setTitle(text, null)
            }
            else -> {
                val text = strings.getString(titleRes, name!!)
                view.setTitle(text, name!!)
            }
        }
    }

    /**
     * setAvatar takes no state; it reads the current scan results, so it must run after those
     * fields are updated.
     */
    private fun setViewState(state: State) {
        setTitle(state)
        setSubtitle(state)
        setButtonText(state)
        setButtonEnabled(state)
        setButtonLoading(state)
        setButtonVisibility(state)
        setAvatar()
        setAvatarVisibility(state)
    }

    /**
     * The setter re-renders on every assignment, even when the value is unchanged.
     */
    protected var state: State
        get() = _viewState
        set(state) {
            _viewState = state
            setViewState(_viewState)
        }

    override fun onAction() {
        // Acts only in the three states that setButtonEnabled enables; in-flight, connected,
        // outbound and self states do nothing.
        when (state) {
            State.NONE -> sendRequest()
            // scanResult is set by setScanResult before any enrichment can end in NO_CONNECTION.
            State.NO_CONNECTION -> retryEnrichScanResult(scanResult!!)
            State.INBOUND_REQUEST -> acceptRequest()
            else -> { /* Do nothing */ }
        }
    }

    override fun onCloseClicked() {
        // The listener runs first, and abandonment is logged only if the card closes in NONE, that
        // is, while a request could still be sent.
        onCloseListener()
        if (state == State.NONE) {
            onConnectionAbandoned()
        }
    }

    protected fun setEnrichedScanResult(enrichedScanResult: EnrichedScanResult) {
        this.enrichedScanResult = enrichedScanResult
        // Storing the result before assigning state makes the render triggered here use the
        // enriched names and avatar.
        this.state = enrichedScanResult.connectionState
    }

    override fun setGuide(guide: Guide) {
        this.guide = guide
    }

    override fun setOnCloseListener(onCloseListener: () -> Unit) {
        this.onCloseListener = onCloseListener
    }

    override fun setScanResult(scanResult: IdentityScanResult) {
        // Clearing the enriched result before setting LOADING keeps the previous person's data out
        // of the loading render.
        this.enrichedScanResult = null
        this.scanResult = scanResult
        state = State.LOADING
        // The previous request is marked ignored before enrichScanResult replaces currentCallback
        // with the new one.
        currentCallback?.ignored = true
        enrichScanResult(scanResult)
    }

    /**
     * Implemented by the card UI; setViewState calls every setter on each state change, and the
     * request callbacks call onUnknownError when a send or accept fails.
     */
    interface View {
        fun setAvatarUrl(avatarUrl: String, firstName: String?)
        fun setAvatarVisible(visible: Boolean)
        fun setAnonymousAvatar()
        fun setPlaceholderAvatar(firstName: String)
        fun setButtonEnabled(enabled: Boolean)
        fun setButtonLoading(loading: Boolean)
        fun setButtonText(text: String)
        fun setButtonVisible(visible: Boolean)
        fun setSubtitle(subtitle: String)
        fun setTitle(title: String, name: String?)
        fun onUnknownError()
    }
}
