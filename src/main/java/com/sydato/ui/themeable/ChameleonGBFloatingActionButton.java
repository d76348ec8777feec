/*
 * Tints a FloatingActionButton replacement from an AppTheme without any style lookup. applyTheme
 * sets the button background to the primary icon color and the image to the primary button text
 * color, so every instance gets the same colors whatever its style tag.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = FloatingActionButton.class)
public class ChameleonGBFloatingActionButton extends GBFloatingActionButton implements
        AppThemeThemeable {

    public ChameleonGBFloatingActionButton(Context context) {
        super(context);
    }

    public ChameleonGBFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int style = (Integer) getTag(R.id.chameleon_style);
        {
            setBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        }
        {
            // Both tints wrap a single color in ColorStateList.valueOf, so pressed, disabled and
            // all other states show that one color.
            setImageTintList(ColorStateList.valueOf(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT)));
        }
    }
}
