/*
 * Recolors a GBAlphabetScroller from the app theme whenever applyTheme is called, giving both the
 * bubble and the grabber the theme's primary icon color so the two parts always match.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AlphabetScroller.class)
public class ChameleonGBAlphabetScroller extends GBAlphabetScroller implements AppThemeThemeable {

    public ChameleonGBAlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        final int style = (Integer) getTag(R.id.chameleon_style);
        setBubbleColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        setGrabberColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
    }

}
