/*
 * Shows an icon for a conference link. The presenter receives the link through setConferenceLink,
 * works out its link type and calls setImage back, and isLinkValid asks the presenter each time it
 * is read.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView

import com.sydato.android.R
import com.sydato.android.schedule.adhoc.presenter.ConferenceImagePresenter
import com.sydato.ui.util.AppThemeUtil

class ConferenceImageView(
    context: Context,
    attributeSet: AttributeSet
) : ImageView(context, attributeSet), ConferenceImagePresenter.View {

    val presenter = ConferenceImagePresenter(this)

    override fun setImage(linkType: ConferenceImagePresenter.LinkType) {
        // VALID_ZOOM and VALID_GOOGLE_MEET get their own icons. Every other link type falls back
        // to the generic stream icon.
        setImageResource(when (linkType) {
            ConferenceImagePresenter.LinkType.VALID_ZOOM -> R.drawable.ic_zoom_24
            ConferenceImagePresenter.LinkType.VALID_GOOGLE_MEET -> R.drawable.ic_google_meet_24
            else -> R.drawable.ic_stream_24
        })
        // The secondary row-icon color from the app theme is reapplied on every call, whichever
        // icon is set.
        imageTintList = ColorStateList.valueOf(
            AppThemeUtil.getColor(
                context,
                R.color.row_icon_secondary
            )
        )
    }

    val isLinkValid: Boolean get() = presenter.isLinkValid()

    fun setConferenceLink(conferenceLink: String) {
        presenter.setConferenceLink(conferenceLink)
    }

}
