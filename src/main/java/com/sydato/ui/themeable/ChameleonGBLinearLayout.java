package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/** A row or column of views that follows the theme: subclasses colour themselves in {@link #applyTheme}. */
public class ChameleonGBLinearLayout extends GBLinearLayout implements AppThemeThemeable {

    public ChameleonGBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
    }
}
