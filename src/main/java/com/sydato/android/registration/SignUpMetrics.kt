package com.sydato.android.registration

import com.sydato.analytics.Metrics
import com.sydato.analytics.TrackerEventBuilder

/** Tracks the steps of creating an account, by the flow that led to it. */
class SignUpMetrics(private val metrics: Metrics) {

    enum class SignUpFlow(val value: String) {
        SIGN_IN("sign_in"),
        INVITE("invite")
    }

    fun onTermsAccepted(flow: SignUpFlow) = track("SignUpTermsAccepted", flow)

    fun onProfileSubmitted(flow: SignUpFlow) = track("SignUpProfileSubmitted", flow)

    private fun track(event: String, flow: SignUpFlow) {
        metrics.trackEvent(TrackerEventBuilder().setEvent(event).addProperty("flow", flow.value).build())
    }
}
