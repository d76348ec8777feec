/*
 * Shows the venue's street address on one line and "city, state" on the next, and hides the view
 * when both are empty.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.bindableadapter.Bindable

/** Where the guide takes place: its venue's address, hidden when it has none. */
class DownloadLocationView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), Bindable<GuideDownloadData> {

    override fun bindObject(data: GuideDownloadData) {
        val address = data.guide.venue?.address
        // Example: street "1 Main St", city "Springfield", no state gives two lines. When every
        // part is null, the second entry is the empty string, which the filter drops, so the view
        // is hidden.
        val lines = listOfNotNull(address?.address, listOfNotNull(address?.city, address?.state).joinToString(", "))
            .filter { it.isNotEmpty() }
        visibility = if (lines.isEmpty()) GONE else VISIBLE
        text = lines.joinToString("\n")
    }
}
