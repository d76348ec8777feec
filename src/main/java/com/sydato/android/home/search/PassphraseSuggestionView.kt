/*
 * Row view that offers passphrase entry: its background follows the theme's ROW_BGD color, its
 * enter-passphrase button starts EnterPassphraseActivity, and binding an item changes nothing.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.bindableadapter.Bindable
import com.sydato.models.ThemeColor
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

class PassphraseSuggestionView: LinearLayout, Bindable<PassphraseSuggestionItem>, AppThemeThemeable {

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun applyTheme(theme: AppTheme) {
        // The !! throws if the theme has no ROW_BGD color.
        setBackgroundColor(theme[ThemeColor.ROW_BGD]!!)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Wired in onFinishInflate, because the button child exists only after inflation.
        findViewById<ComponentButton>(R.id.enterPassphraseButton).setOnClickListener {
            EnterPassphraseActivity.start(context)
        }

    }

    override fun bindObject(obj: PassphraseSuggestionItem) {}
}
