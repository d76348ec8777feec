package com.sydato.android.registration

import com.sydato.analytics.Metrics
import com.sydato.analytics.TrackerEventBuilder

/** Tracks the steps of creating an account, by the flow that led to it. */
class SignUpMetrics(private val metrics: Metrics) {

    enum class SignUpFlow(val value: String) {
        SIGN_IN("sign_in"),
        INVITE("invite")
    }

    fun onFlowInitiated(flow: SignUpFlow, guideId: Int) = track("SignUpFlowInitiated", flow, "guide_id" to guideId)

    fun onMagicLinkRequested(flow: SignUpFlow, guideId: Int, spaceUid: String) =
        track("SignUpMagicLinkRequested", flow, "guide_id" to guideId, "space_uid" to spaceUid)

    fun onTermsAccepted(flow: SignUpFlow) = track("SignUpTermsAccepted", flow)

    fun onProfileSubmitted(flow: SignUpFlow) = track("SignUpProfileSubmitted", flow)

    private fun track(event: String, flow: SignUpFlow, vararg properties: Pair<String, Any>) {
        val builder = TrackerEventBuilder().setEvent(event).addProperty("flow", flow.value)
        properties.forEach { (key, value) -> builder.addProperty(key, value) }
        metrics.trackEvent(builder.build())
    }
}
