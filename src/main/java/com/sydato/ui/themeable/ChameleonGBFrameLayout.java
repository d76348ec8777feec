package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/** A frame layout that follows the theme: subclasses colour themselves in {@link #applyTheme}. */
public class ChameleonGBFrameLayout extends FrameLayout implements AppThemeThemeable {

    public ChameleonGBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
    }
}
