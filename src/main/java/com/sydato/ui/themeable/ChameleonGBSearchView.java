/*
 * Colors a SearchView replacement mainly from the navigation bar palette of an AppTheme. Text,
 * hint and close button take the navbar colors, while the cursor takes the primary icon color of
 * the app background. No step consults the style id, so every search view gets the same colors.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = SearchView.class)
public class ChameleonGBSearchView extends GBSearchView implements
    AppThemeThemeable {
  public ChameleonGBSearchView(Context context) {
    super(context);
  }

  public ChameleonGBSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChameleonGBSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void applyTheme(AppTheme theme) {
    // The Integer cast still requires the chameleon_style tag to be set before theming, or the
    // unboxing throws.
    int style = (Integer) getTag(R.id.chameleon_style);
    {
      setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
    }
    {
      setHintColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
    }
    {
      setCloseButtonTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
    }
    {
      setCursorColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
    }
  }
}
