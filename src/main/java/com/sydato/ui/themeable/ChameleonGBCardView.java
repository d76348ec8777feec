/*
 * A card view that a screen recolours through AppThemeThemeable.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/** A card in the theme's card colour. */
public class ChameleonGBCardView extends GBCardView implements AppThemeThemeable {

    public ChameleonGBCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Replaces the card's background colour each time the theme is applied; a null theme
        // throws here.
        setCardBackgroundColor(theme.get(ThemeColor.CARD_BGD));
    }
}
