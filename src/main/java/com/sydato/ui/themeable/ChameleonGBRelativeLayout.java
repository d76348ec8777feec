package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/** A relative layout that follows the theme: subclasses colour themselves in {@link #applyTheme}. */
public class ChameleonGBRelativeLayout extends GBRelativeLayout implements AppThemeThemeable {

    public ChameleonGBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
    }
}
