/*
 * A registration panel where the agree button is enabled only after both the terms and privacy
 * checkboxes are checked, fading between full and reduced opacity as it changes. Each checkbox
 * change routes through onCheckedChanged to refreshAgreeButton, the two link rows open web pages,
 * and the agree and close taps go to the host's Listener. The host should pass state to
 * onSaveInstanceState and restore it with onCreate so the checkboxes survive recreation.
 * signUpFlow must be assigned before the agree button is tapped.
 */
package com.sydato.android.registration

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.analytics.DefaultMetrics
import com.sydato.android.R
import com.sydato.android.app.activity.WebViewActivity
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DrawableUtil

class TermsAgreementView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), CompoundButton.OnCheckedChangeListener {

    /**
     * Callbacks to the host; taps are ignored while no listener is set.
     */
    interface Listener {
        fun onAgreeClicked()
        fun onCloseClicked()
    }

    /**
     * Bundle keys written by onSaveInstanceState and read by onCreate, so both must use the same
     * strings.
     */
    private val tosCheckedKey = "tosChecked"
    private val privacyPolicyCheckedKey = "privacyPolicyChecked"

    var onAgreementListener: Listener? = null

    // Child views are looked up on every access
    private val agreeButton: ComponentButton get() = findViewById(R.id.agreeButton)
    private val tosCheckBox: CheckBox get() = findViewById(R.id.tosCheckBox)
    private val privacyPolicyCheckBox: CheckBox get() = findViewById(R.id.privacyPolicyCheckBox)
    private val tosLink: TextView get() = findViewById(R.id.tosLink)
    private val privacyPolicyLink: TextView get() = findViewById(R.id.privacyPolicyLink)
    private val closeButton: ImageView get() = findViewById(R.id.close)

    private fun onPrivacyPolicyClicked() {
        WebViewActivity.start(context, getPrivacyPolicyUrl(context), context.getString(R.string.PRIVACY_POLICY))
    }

    private fun onTermsOfServiceClicked() {
        WebViewActivity.start(context, getTermsOfServiceUrl(context), context.getString(R.string.TERMS_OF_SERVICE))
    }

    /**
     * Worked case: terms checked but privacy unchecked gives false and false, so the button is
     * disabled and fades to 0.7 opacity.
     */
    private fun refreshAgreeButton() {
        agreeButton.isEnabled = tosCheckBox.isChecked and privacyPolicyCheckBox.isChecked

        // Stops any fade still running so the new target opacity starts from the current value.
        agreeButton.animate().cancel()
        agreeButton.animate().alpha(if (agreeButton.isEnabled) 1f else 0.7f).setDuration(150).setInterpolator(AccelerateDecelerateInterpolator()).start()
    }

    /**
     * Both checkboxes report here, including changes made in code by onCreate and reset, so the
     * button always matches them.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        refreshAgreeButton()
    }

    fun onCreate(savedInstanceState: Bundle) {
        // A bundle without these keys leaves both boxes unchecked.
        tosCheckBox.isChecked = savedInstanceState.getBoolean(tosCheckedKey, false)
        privacyPolicyCheckBox.isChecked = savedInstanceState.getBoolean(privacyPolicyCheckedKey, false)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // One tinted arrow drawable is shared by both link rows.
        val arrow = DrawableUtil.tint(context, R.drawable.ic_arrowforward_12, R.color.app_bgd_icon_primary)

        tosLink.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
        privacyPolicyLink.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)

        tosLink.setOnClickListener { onTermsOfServiceClicked() }
        privacyPolicyLink.setOnClickListener { onPrivacyPolicyClicked() }

        val borderColor = AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary)
        val fillColor = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary)

        val borderCheckedState = intArrayOf(android.R.attr.state_checked)
        val borderUncheckedState = intArrayOf(-android.R.attr.state_checked)
        val fillCheckedState = intArrayOf(R.attr.state_checked)
        val fillUncheckedState = intArrayOf(-R.attr.state_checked)

        // The first state set that matches wins: a checked box gets the fill color and an
        // unchecked one the border color, for both the platform and the app checked attribute.
        val stateList = ColorStateList(arrayOf(borderCheckedState, fillCheckedState, borderUncheckedState, fillUncheckedState),
                intArrayOf(fillColor, fillColor, borderColor, borderColor))

        tosCheckBox.backgroundTintList = stateList
        privacyPolicyCheckBox.backgroundTintList = stateList

        // Listeners are added only after the tint is set up.
        tosCheckBox.setOnCheckedChangeListener(this)
        privacyPolicyCheckBox.setOnCheckedChangeListener(this)

        agreeButton.setOnClickListener {
            onAgreementListener?.onAgreeClicked()
            // Throws if signUpFlow was never assigned, because it is lateinit.
            signUpMetrics.onTermsAccepted(signUpFlow)
        }

        closeButton.setOnClickListener { onAgreementListener?.onCloseClicked() }

        // No checked event has fired yet, so the initial enabled state and opacity are set here.
        refreshAgreeButton()
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(tosCheckedKey, tosCheckBox.isChecked)
        outState.putBoolean(privacyPolicyCheckedKey, privacyPolicyCheckBox.isChecked)
    }

    fun reset() {
        // A checkbox raises a change event only if its value actually changes, and that event
        // disables the button again.
        tosCheckBox.isChecked = false
        privacyPolicyCheckBox.isChecked = false
    }

    private val signUpMetrics: SignUpMetrics = SignUpMetrics(DefaultMetrics())
    lateinit var signUpFlow: SignUpMetrics.SignUpFlow

}
