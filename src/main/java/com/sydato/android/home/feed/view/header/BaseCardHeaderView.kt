/*
 * Base for a home feed card's header. After inflation it sends clicks on the actionButton to
 * onClick, and both onClick and bindObject do nothing until a subclass overrides them. Subclasses
 * change the button's text, visibility and chevron through the protected helpers.
 */
package com.sydato.android.home.feed.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.home.feed.model.HomeFeedItem
import com.sydato.bindableadapter.Bindable

/** A card's header: its title and an action button, with a chevron unless removed. */
abstract class BaseCardHeaderView<T : HomeFeedItem>(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    Bindable<T>, View.OnClickListener {

    /**
     * Looked up on each access, so it is only valid after inflation.
     */
    private val actionButton: TextView get() = findViewById(R.id.actionButton)

    override fun onFinishInflate() {
        super.onFinishInflate()
        actionButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {}

    override fun bindObject(item: T) {}

    protected fun setActionButtonText(text: String) {
        actionButton.text = text
    }

    protected fun setActionButtonVisible(visible: Boolean) {
        actionButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun removeActionButtonChevron() {
        // Clears all four relative compound drawables, so any other icon on the button is removed
        // along with the chevron.
        actionButton.setCompoundDrawablesRelative(null, null, null, null)
    }
}
