/*
 * Shows the confirmation screen after a magic-link email is sent: a subtitle with the address in
 * bold, a resend link, and an optional manual sign-in button. Both buttons report to the Listener
 * with the email stored by setEmail. The resend link is wired in onFinishInflate, and manual
 * sign-in only after setManualLoginAllowed, so setEmail must run before either is clicked.
 */
package com.sydato.android.attendance.ui

import android.content.Context
import android.graphics.Typeface.BOLD
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.ui.component.Keyline
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DrawableUtil

class MagicLinkSentView : RelativeLayout {
    private lateinit var listener: Listener
    private lateinit var email: String

    /**
     * Resolved once, when the view is constructed.
     */
    private val colorPrimary = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary)

    interface Listener {
        fun onSignInManuallyButtonClicked(email: String)
        fun onResendInviteClicked(email: String)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setEmail(email: String) {
        this.email = email
        val subtitle = context.getString(R.string.MAGIC_LINK_EMAIL_SUBTITLE) + "\n" + email
        val spannableSubtitle = SpannableStringBuilder(subtitle)
        val emailStartIndex = spannableSubtitle.indexOf(email)
        spannableSubtitle.setSpan(StyleSpan(BOLD), emailStartIndex, spannableSubtitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<SpaceAwareEmptyState>(R.id.emailSent).setSubtitle(spannableSubtitle)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setManualLoginAllowed() {
        findViewById<Keyline>(R.id.keyline).visibility = View.VISIBLE
        findViewById<TextView>(R.id.signInManuallyButton).visibility = View.VISIBLE
        findViewById<TextView>(R.id.signInManuallyButton).setCompoundDrawablesWithIntrinsicBounds(null, null, manualLoginDrawable, null)
        // The listener reads email when clicked, not when this line runs.
        findViewById<TextView>(R.id.signInManuallyButton).setOnClickListener { listener.onSignInManuallyButtonClicked(email) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setResendEmailSpannable()
        // Wired at inflation, before any email is set. The click reads email lazily, so setEmail
        // must run first.
        findViewById<TextView>(R.id.resendMagicLink).setOnClickListener { listener.onResendInviteClicked(email) }
    }

    /**
     * A getter, so each access loads and tints a new drawable.
     */
    private val manualLoginDrawable: Drawable
        get() = DrawableUtil.tint(context, context.getDrawable(R.drawable.ic_arrowforward_12), R.color.app_bgd_icon_primary)

    private val resendDrawable: Drawable
        get() = DrawableUtil.tint(context, context.getDrawable(R.drawable.ic_refresh_18), R.color.app_bgd_icon_primary)

    private fun setResendEmailSpannable() {
        val part1 = context.getString(R.string.MAGIC_LINK_EMAIL_RESEND_PT_1)
        val part2 = context.getString(R.string.MAGIC_LINK_EMAIL_RESEND_PT_2)
        val combinedText = "$part1 $part2"
        val spannableText = SpannableStringBuilder(combinedText)
        // The first occurrence of part2 is found. With a 14-character part1 and one space, part2
        // starts at 15, and both spans cover 15 to the end.
        val part2StartIndex = spannableText.indexOf(part2)
        spannableText.setSpan(ForegroundColorSpan(colorPrimary),
                part2StartIndex,
                spannableText.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableText.setSpan(StyleSpan(BOLD),
                part2StartIndex,
                spannableText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.resendMagicLink).text = spannableText
        findViewById<TextView>(R.id.resendMagicLink).setCompoundDrawablesWithIntrinsicBounds(null, null, resendDrawable, null)
    }
}
