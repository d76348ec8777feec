/*
 * Lets a screen recolour a spinner through AppThemeThemeable; its constructors only pass their
 * arguments to the parent's.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/** A drop-down whose arrow is in the theme's card icon colour. */
public class ChameleonGBAppCompatSpinner extends GBAppCompatSpinner implements AppThemeThemeable {

    public ChameleonGBAppCompatSpinner(Context context) {
        super(context);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // ColorStateList.valueOf gives the same colour for every state, so the tint stays the same
        // when pressed or disabled; a null theme throws here.
        setSupportBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.CARD_ICON_PRIMARY)));
    }
}
