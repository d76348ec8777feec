/*
 * Tints a ProgressBar replacement from an AppTheme by matching the view's stored style id against
 * loader and progress styles. applyTheme makes two separate lookups in ChameleonStyleGraph. The
 * first picks the progress tint from six candidate styles, and the second picks the indeterminate
 * tint from five. Loader_ChatImage appears only in the second, and the two rounded loaders only in
 * the first. Neither pass has a default branch, so when the lookup returns none of the listed ids,
 * that tint is left untouched.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = ProgressBar.class)
public class ChameleonGBProgressBar extends GBProgressBar implements
    AppThemeThemeable {
  public ChameleonGBProgressBar(Context context) {
    super(context);
  }

  public ChameleonGBProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChameleonGBProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ChameleonGBProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override public void applyTheme(AppTheme theme) {
    int style = (Integer) getTag(R.id.chameleon_style);
    {
      // Loader, Loader_Linear and Progress all map to the primary icon color, and
      // Progress_Small_AppBgd uses the app background color itself. The two rounded loaders take
      // the navbar icon or primary button background color through ColorUtil.processColor in ALPHA
      // mode with 0.2f.
      int parent = ChameleonStyleGraph.INSTANCE.findClosestParent(style,
          com.sydato.ui.R.style.Loader,
          com.sydato.ui.R.style.Loader_Linear,
          com.sydato.ui.R.style.Progress,
          com.sydato.ui.R.style.Progress_Small_AppBgd,
          com.sydato.ui.R.style.Loader_Rounded_NavBar,
          com.sydato.ui.R.style.Loader_Rounded_ButtonPrimary);
      if (parent == com.sydato.ui.R.style.Loader) {
        setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
      } else if (parent == com.sydato.ui.R.style.Loader_Linear) {
        setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
      } else if (parent == com.sydato.ui.R.style.Progress) {
        setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
      } else if (parent == com.sydato.ui.R.style.Progress_Small_AppBgd) {
        setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD)));
      } else if (parent == com.sydato.ui.R.style.Loader_Rounded_NavBar) {
        setProgressTintList(ColorStateList.valueOf(
            ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY), Mode.ALPHA, 0.2f)));
      } else if (parent == com.sydato.ui.R.style.Loader_Rounded_ButtonPrimary) {
        setProgressTintList(ColorStateList.valueOf(
            ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD), Mode.ALPHA, 0.2f)));
      }
    }
    {
      // A rounded loader style gets a progress tint from the first pass but no indeterminate tint
      // here, while Loader_ChatImage gets only an indeterminate tint. Which tint shows therefore
      // depends on whether the bar is indeterminate.
      int parent = ChameleonStyleGraph.INSTANCE.findClosestParent(style,
          com.sydato.ui.R.style.Loader,
          com.sydato.ui.R.style.Loader_Linear,
          com.sydato.ui.R.style.Progress,
          com.sydato.ui.R.style.Progress_Small_AppBgd,
          com.sydato.ui.R.style.Loader_ChatImage);
      if (parent == com.sydato.ui.R.style.Loader) {
        setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
      } else if (parent == com.sydato.ui.R.style.Loader_Linear) {
        setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
      } else if (parent == com.sydato.ui.R.style.Progress) {
        setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
      } else if (parent == com.sydato.ui.R.style.Progress_Small_AppBgd) {
        setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD)));
      } else if (parent == com.sydato.ui.R.style.Loader_ChatImage) {
        // Chat image loaders derive their color from the app background through AUTO mode with
        // 0.1f rather than from a fixed value, so the color follows whichever theme is applied.
        setIndeterminateTintList(ColorStateList.valueOf(
            ColorUtil.processColor(theme.get(ThemeColor.APP_BGD), Mode.AUTO, 0.1f)));
      }
    }
  }
}
