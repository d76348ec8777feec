/*
 * Fills a plain view with the footer background color after stripAlpha. The constructor reads that
 * color from the resource, while applyTheme reads the FOOTER_BGD entry of the given theme, so the
 * two sources can differ.
 */
package com.sydato.chat.conversation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sydato.chat.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.stripAlpha

class ChatFooterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
): View(context, attrs), AppThemeThemeable {

    init {
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.footer_bgd).stripAlpha())
    }

    override fun applyTheme(theme: AppTheme) {
        setBackgroundColor(theme[ThemeColor.FOOTER_BGD].stripAlpha())
    }

}
