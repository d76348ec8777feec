/*
 * Shows one quick info item's title, optional content and icon. bindObject fills the texts, then
 * waits for layout to learn whether either text was cut off with an ellipsis. Only then does it
 * show the see-more button and make a tap open a dialog with the full text. A long press offers to
 * copy the content when there is any. The icon is loaded with Picasso from a scaled bitmap file
 * taken from the current guide's bundle.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.android.model.QuickInfoItem
import com.sydato.bindableadapter.Bindable
import com.sydato.module_common.util.CopyTextBottomSheetDialog
import com.sydato.persistence.GuideBundleFactory
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.themeable.GBRelativeLayout
import com.sydato.util.ClipboardUtil
import com.squareup.picasso.Picasso

class QuickInfoItemView(context: Context, attrs: AttributeSet) : GBRelativeLayout(context), Bindable<QuickInfoItem> {
    /**
     * 80% of the screen width, capped by dialog_max_width; for example, a 1080 px screen gives
     * 864, and with a 560 px cap the result is 560.
     */
    private val dialogWidth: Int
        get() {
            val res = resources
            return Math.min((res.displayMetrics.widthPixels * 0.8).toInt(),
                    res.getDimension(R.dimen.dialog_max_width).toInt())
        }

    private val title: TextView
        get() = findViewById(R.id.title)

    private val content: TextView
        get() = findViewById(R.id.content)

    private val seeMoreButton: ImageView
        get() = findViewById(R.id.seeMoreButton)

    private val icon: ImageView
        get() = findViewById(R.id.icon)

    internal fun launchDialog(title: String, content: String) {
        val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.DONE) { dialog, _ -> dialog.dismiss() }

        // The copy action is offered only when there is text to copy.
        if (content.isNotEmpty()) {
            builder.setNegativeButton(R.string.COPY) { _, _ -> ClipboardUtil.copyText(context, content, content, true) }
        }

        val dialog = builder.create()
        dialog.show()

        val window = dialog.window
        // Sized after show() so the window's default layout does not replace this width.
        window?.setLayout(dialogWidth, LayoutParams.WRAP_CONTENT)
    }

    override fun bindObject(item: QuickInfoItem) {
        title.text = item.title

        if (item.content.isEmpty()) {
            content.visibility = View.GONE
        } else {
            content.visibility = View.VISIBLE
            content.text = item.content
        }

        // Ellipsis counts are only known after the text is laid out, so the check runs in the
        // global layout callback rather than right after setting the text.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val titleLayout = title.layout
                val contentLayout = content.layout
                // Only the last line is checked; a null layout (not yet laid out) counts as not
                // ellipsized.
                val isTitleEllipsized = titleLayout != null && titleLayout.getEllipsisCount(titleLayout.lineCount - 1) > 0
                val isContentEllipsized = contentLayout != null && contentLayout.getEllipsisCount(contentLayout.lineCount - 1) > 0

                if (isTitleEllipsized || isContentEllipsized) {
                    seeMoreButton.visibility = View.VISIBLE
                    setOnClickListener { launchDialog(item.title, item.content) }
                } else {
                    seeMoreButton.visibility = View.GONE
                    // Cleared so a reused row does not keep opening the previous item's dialog.
                    setOnClickListener(null)
                }
            }
        })

        if (item.content.isNotEmpty()) {
            setOnLongClickListener {
                CopyTextBottomSheetDialog(context).apply {
                    setTextToCopy(content.text.toString())
                    show()
                }
                true
            }
        } else {
            // Cleared for the same reason: a reused row must not offer to copy a previous item's
            // text.
            setOnLongClickListener(null)
        }

        // Requires a current guide in GlobalsUtil; binding throws a NullPointerException when none
        // is set.
        val guide = GlobalsUtil.GUIDE!!
        val localCacheFile = GuideBundleFactory.get(guide.productIdentifier, context).makeScaledBitmapFile(item.icon)
        Picasso.with(context)
                .load(localCacheFile)
                .into(icon)
    }
}
