/*
 * Applies the app theme to a GBCompatEditText: hint, text and cursor colors always come from the
 * theme, while the background tint depends on the view's style, which is read from its tag.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatEditText.class)
public class ChameleonGBCompatEditText extends GBCompatEditText implements AppThemeThemeable {

    public ChameleonGBCompatEditText(Context context) {
        super(context);
    }

    public ChameleonGBCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The tag must hold an Integer style id; if it is missing, unboxing null throws a
        // NullPointerException.
        final int style = (Integer) getTag(R.id.chameleon_style);
        setTextColorHint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        // The tint is set only when findClosestParent returns GuidebookWidget_EditText for this
        // style; for any other result the background keeps its current tint.
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.GuidebookWidget_EditText) == com.sydato.ui.R.style.GuidebookWidget_EditText) {
            setSupportBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        }
        // The cursor always takes the primary icon color, whether or not the tint branch ran.
        setCursorColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));
    }

}
