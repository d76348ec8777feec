/*
 * Card showing several suggested-connection rows inside its content layout. On inflation its width
 * is set to 80% of the screen width, capped at 600 dp. bindObject reuses existing row views in
 * order and inflates new rows only after the old ones run out, then removes any old children it
 * did not reach.
 */
package com.sydato.attendees.suggestedconnections

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.children

import com.sydato.attendees.R
import com.sydato.bindableadapter.Bindable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.RoundedCornerOutlineProvider
import com.sydato.util.DimensionUtil

import kotlin.math.min

class SuggestedConnectionCardView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet), Bindable<List<SuggestedConnection>> {

    private val backgroundColor = AppThemeUtil.getColor(context, R.color.card_bgd)

    private val content by lazy { findViewById<LinearLayout>(R.id.content) }

    /**
     * Consumes non-row children, such as keylines, from the iterator while it searches for the
     * next row.
     */
    private fun getNextChild(iterator: Iterator<View>): SuggestedConnectionRowView? {
        iterator.forEach {
            when (it) {
                is SuggestedConnectionRowView -> return it
            }
        }

        return null
    }

    private fun setWidth() {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val percent = displayMetrics.widthPixels * 0.80f
        val max = DimensionUtil.dpToPx(context, 600)

        // Example: a 1080 px wide screen gives 864 px, unless 600 dp converts to fewer pixels.
        layoutParams.width = min(percent.toInt(), max)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setWidth()
    }

    override fun bindObject(suggestedConnectionList: List<SuggestedConnection>) {

        val inflater = LayoutInflater.from(context)

        content.setBackgroundColor(backgroundColor)
        content.outlineProvider = RoundedCornerOutlineProvider(context)

        // Snapshot of the existing children, reused before inflating new rows
        val iterator = content.children.toList().iterator()

        suggestedConnectionList.forEach { connection ->

            val child = getNextChild(iterator)

            when (child) {
                null -> {

                    val view = inflater.inflate(R.layout.view_suggested_connection_row, this@SuggestedConnectionCardView, false) as SuggestedConnectionRowView

                    view.setItem(connection)

                    content.addView(view)

                    // A newly inflated row gets a keyline after it unless it holds the card's last
                    // connection.
                    if (connection != suggestedConnectionList.last()) {
                        content.addView(inflater.inflate(R.layout.keyline_margin_start, this@SuggestedConnectionCardView, false))
                    }

                }
                else -> child.setItem(connection)
            }
        }

        // Whatever the loop left unvisited, rows or keylines, belongs to a longer previous binding
        // and is removed.
        while (iterator.hasNext()) {
            content.removeViewInLayout(iterator.next())
        }
    }
}
