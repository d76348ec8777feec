/*
 * An image view that a screen recolours through AppThemeThemeable; both constructors just pass
 * through.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/** An icon on a card, in the theme's card icon colour. */
public class ChameleonGBCompatImageView extends GBCompatImageView implements AppThemeThemeable {

    public ChameleonGBCompatImageView(Context context) {
        super(context);
    }

    public ChameleonGBCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // setColorFilter with one colour tints in SRC_ATOP mode, so the icon keeps its shape and
        // each opaque pixel takes the icon colour.
        setColorFilter(theme.get(ThemeColor.CARD_ICON_PRIMARY));
    }
}
