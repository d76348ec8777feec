/*
 * A Keyline view that can sit in a bindable adapter list; binding a KeylineItem changes nothing on
 * it.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import com.sydato.bindableadapter.Bindable
import com.sydato.ui.component.Keyline

class KeylineItemView(context: Context, attrs: AttributeSet): Keyline(context, attrs), Bindable<KeylineItem> {
    override fun bindObject(item: KeylineItem) {}
}
