/*
 * A connection card that acts as the passive view of a ConnectionCardPresenter. The card hands the
 * presenter the guide, scan result, close callback and button taps. The presenter calls back
 * through ConnectionCardPresenter.View methods to set the title, subtitle, avatar, button state
 * and error toast. The inflation constructor builds its own presenter from Retrofit API clients,
 * metrics, resource strings and a handler, while the internal constructor takes a ready-made one.
 * Either way, the presenter's view points at this card before any input reaches it.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.widget.Toast

import androidx.core.view.isVisible

import com.sydato.analytics.DefaultMetrics
import com.sydato.android.R
import com.sydato.android.identity.util.ConnectionCardPresenter
import com.sydato.android.identity.util.ConnectionCardPresenterContract
import com.sydato.android.identity.util.IdentityApi
import com.sydato.attendees.NetworkingApi
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentActionableUserCard

class ConnectionCardView : ComponentActionableUserCard, ConnectionCardPresenterContract, ConnectionCardPresenter.View {

    companion object {

        /**
         * Creates a presenter with new Identity and Networking API clients; the XML constructor
         * calls it once per card.
         */
        fun makePresenter(context: Context): ConnectionCardPresenter {
            return ConnectionCardPresenter(
                    RetrofitProvider.newBuilderApi(IdentityApi::class.java),
                    RetrofitProvider.newBuilderApi(NetworkingApi::class.java),
                    DefaultMetrics(),
                    ResourceStrings(context.resources),
                    AndroidHandler()
            )
        }

    }

    val presenter: ConnectionCardPresenter
    /**
     * One span instance is kept and applied to the new text each time setTitle() highlights a
     * name.
     */
    private val mediumTypefaceSpan = TypefaceSpan("sans-serif-medium")

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, makePresenter(context))
    internal constructor(context: Context,
                         attrs: AttributeSet,
                         presenter: ConnectionCardPresenter) : super(context, attrs) {
        // Linking the presenter to this view during construction means any callback triggered by
        // later setters already has a view to update.
        this.presenter = presenter.apply { view = this@ConnectionCardView }
        isClickable = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Listeners are set once inflation has finished, and both taps are routed to the presenter
        // rather than handled here.
        closeButton.setOnClickListener { presenter.onCloseClicked() }
        action.setOnClickListener { presenter.onAction() }
    }

    /**
     * The contract setters only forward to the presenter, which decides what the card shows.
     */
    override fun setGuide(guide: Guide) {
        presenter.setGuide(guide)
    }

    override fun setOnCloseListener(onCloseListener: () -> Unit) {
        presenter.setOnCloseListener(onCloseListener)
    }

    override fun setScanResult(scanResult: IdentityScanResult) {
        presenter.setScanResult(scanResult)
    }

    override fun onAction() {
        presenter.onAction()
    }

    override fun onCloseClicked() {
        presenter.onCloseClicked()
    }

    override fun onUnknownError() {
        Toast.makeText(context, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_SHORT).show()
    }

    override fun setAnonymousAvatar() {
        userAvatar.setAnonymousAvatar()
    }

    override fun setAvatarUrl(url: String, placeholderName: String?) {
        userAvatar.setUrl(url, placeholderName)
    }

    override fun setAvatarVisible(visible: Boolean) {
        userAvatar.isVisible = visible
    }

    override fun setButtonEnabled(enabled: Boolean) {
        action.isEnabled = enabled
    }

    override fun setButtonLoading(loading: Boolean) {
        action.setLoading(loading, true)
    }

    override fun setButtonText(text: String) {
        action.setText(text)
    }

    override fun setButtonVisible(visible: Boolean) {
        action.isVisible = visible
    }

    override fun setPlaceholderAvatar(placeholderName: String) {
        userAvatar.setName(placeholderName)
    }

    override fun setSubtitle(subtitle: String) {
        this.subtitle.text = subtitle
    }

    override fun setTitle(title: String, userName: String?) {
        // Without a user name the title is plain text. Otherwise userName must occur in title, and
        // its first occurrence is set in a medium typeface. For example, a 4-character name found
        // at index 13 gets a span from 13 up to 17, exclusive at both ends.
        if (userName == null) {
            this.title.text = title
        } else {
            val userNameStart = title.indexOf(userName)
            this.title.text = SpannableStringBuilder(title).apply {
                setSpan(mediumTypefaceSpan, userNameStart, userNameStart + userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

}
