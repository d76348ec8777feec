/*
 * Colors a ComponentEditText replacement from an AppTheme, picking colors by where the view's
 * stored style id sits in ChameleonStyleGraph. applyTheme reads the style id from the view's
 * chameleon_style tag. It then sets, in turn, the background tint, the cursor color, the hint
 * color and the text color. The GuidebookWidget_EditText checks gate the tint and the cursor. The
 * AdHocEvent checks move the hint and text from the app-background palette to the row palette.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = ComponentEditText.class)
public class ChameleonGBComponentEditText extends GBComponentEditText implements
        AppThemeThemeable {
    public ChameleonGBComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The tag must hold an Integer before applyTheme runs. Unboxing a null tag throws
        // NullPointerException, and a tag of any other type throws ClassCastException.
        int style = (Integer) getTag(R.id.chameleon_style);
        // When the lookup does not return GuidebookWidget_EditText, the background tint and cursor
        // color are left as they were, not reset to a default.
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.GuidebookWidget_EditText) == com.sydato.ui.R.style.GuidebookWidget_EditText) {
            setSupportBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        }
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.GuidebookWidget_EditText) == com.sydato.ui.R.style.GuidebookWidget_EditText) {
            setCursorColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        }
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.GuidebookWidget_EditText_AdHocEvent) == com.sydato.ui.R.style.GuidebookWidget_EditText_AdHocEvent) {
            setTextColorHint(theme.get(ThemeColor.ROW_TEXT_SUB));
        } else {
            setTextColorHint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        }
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.GuidebookWidget_EditText_AdHocEvent) == com.sydato.ui.R.style.GuidebookWidget_EditText_AdHocEvent) {
            setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN).intValue());
        } else {
            setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN).intValue());
        }
    }
}
