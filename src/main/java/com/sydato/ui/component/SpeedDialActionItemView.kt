/*
 * One row of a speed-dial menu: an inner floating action button plus an optional pill-shaped text
 * label, both found by id among the inflated children. bindObject fills them from a
 * SpeedDialActionItem, copies its id onto this view and leaves the row fully transparent, so the
 * parent menu shows it by animating alpha up to 1. Clicks reach the caller's listener only while
 * alpha is exactly 1, so taps on a hidden or half-faded row are dropped.
 */
package com.sydato.ui.component

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydato.ui.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.ui.util.PillOutlineProvider

class SpeedDialActionItemView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * Exact comparison: any alpha between 0 and 1, as during a fade, counts as not clickable.
     */
    private fun isActionClickable(): Boolean = alpha == 1f

    private fun setUpFab(@ColorRes fabColorRes: Int, @ColorRes fabIconColorRes: Int, @DrawableRes fabIconRes: Int) {
        findViewById<FloatingActionButton>(R.id.actionFab).backgroundTintList = ColorStateList.valueOf(
            AppThemeUtil.getColor(context!!, fabColorRes)
        )
        findViewById<FloatingActionButton>(R.id.actionFab).setImageDrawable(
            DrawableUtil.createVectorDrawable(
                context!!,
                fabIconRes,
                fabIconColorRes
            )
        )
    }

    /**
     * The label is shown only when text, background colour and text colour are all non-null; text
     * given without its colours still leaves the label GONE.
     */
    private fun setUpLabel(labelText: String?, @ColorRes labelBackgroundColorRes: Int?, @ColorRes labelTextColorRes: Int?) {
        if (labelText != null && labelBackgroundColorRes != null && labelTextColorRes != null) {
            findViewById<TextView>(R.id.actionText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.actionText).text = labelText
            findViewById<TextView>(R.id.actionText).setTextColor(
                ColorStateList.valueOf(
                    AppThemeUtil.getColor(context, labelTextColorRes)
                )
            )
            findViewById<TextView>(R.id.actionText).setBackgroundColor(
                AppThemeUtil.getColor(
                    context,
                    labelBackgroundColorRes
                )
            )
            findViewById<TextView>(R.id.actionText).outlineProvider = PillOutlineProvider()
        } else {
            findViewById<TextView>(R.id.actionText).visibility = View.GONE
        }
    }

    /**
     * Describes one action. id becomes the row's view id, which SpeedDialView uses in its ABOVE
     * layout rules. The label fields default to null, giving a button-only action.
     */
    class SpeedDialActionItem(
        val id: Int,
        @ColorRes val fabColorRes: Int,
        @ColorRes val fabIconColorRes: Int,
        @DrawableRes val fabIconRes: Int,
        val labelText: String? = null,
        @ColorRes val labelBackgroundColorRes: Int? = null,
        @ColorRes val labelTextColorRes: Int? = null
    )

    fun bindObject(actionItem: SpeedDialActionItem) {
        setUpLabel(actionItem.labelText, actionItem.labelBackgroundColorRes, actionItem.labelTextColorRes)
        setUpFab(actionItem.fabColorRes, actionItem.fabIconColorRes, actionItem.fabIconRes)
        id = actionItem.id
        /**
         * Row and label both start transparent because SpeedDialView fades each of them in
         * separately.
         */
        findViewById<TextView>(R.id.actionText).alpha = 0f
        alpha = 0f
    }

    fun disable() {
        visibility = View.GONE
    }

    fun enable() {
        visibility = View.VISIBLE
    }

    fun getLabel(): View? = findViewById<TextView>(R.id.actionText)

    /**
     * The listener is put on the inner fab, not on this layout, so taps on the label do not
     * trigger it; passing null still installs a wrapper that does nothing.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        findViewById<FloatingActionButton>(R.id.actionFab).setOnClickListener {
            if (isActionClickable()) {
                onClickListener?.onClick(it)
            }
        }
    }
}
