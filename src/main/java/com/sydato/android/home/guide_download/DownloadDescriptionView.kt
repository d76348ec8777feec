/*
 * Shows the guide's description parsed as compact HTML, and hides the view when the description is
 * null or empty.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.sydato.bindableadapter.Bindable

/** The guide's description. */
class DownloadDescriptionView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), Bindable<GuideDownloadData> {

    override fun bindObject(data: GuideDownloadData) {
        val description = data.guide.description
        visibility = if (description.isNullOrEmpty()) GONE else VISIBLE
        // A null description becomes an empty string, so fromHtml always gets text.
        text = HtmlCompat.fromHtml(description ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
