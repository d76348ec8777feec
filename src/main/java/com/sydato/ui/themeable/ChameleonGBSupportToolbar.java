/*
 * Themes an AndroidX Toolbar replacement from an AppTheme in five independent steps: navigation
 * icon tint, background, title color, subtitle color and icon tint. Every step except the subtitle
 * looks up the view's stored style id in ChameleonStyleGraph against toolbar variants (default,
 * AppBgd, Cover, Transparent). When no listed variant comes back, each step falls back to the
 * navbar colors. Because the steps are independent, a Cover toolbar gets cover icon colors but
 * keeps the navbar title color.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Toolbar.class)
public class ChameleonGBSupportToolbar extends GBSupportToolbar implements
    AppThemeThemeable {
  public ChameleonGBSupportToolbar(Context context) {
    super(context);
  }

  public ChameleonGBSupportToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChameleonGBSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void applyTheme(AppTheme theme) {
    int style = (Integer) getTag(R.id.chameleon_style);
    {
      int parent = ChameleonStyleGraph.INSTANCE.findClosestParent(style,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover);
      // GuidebookWidget_Toolbar and the fallback both give the navbar icon color. The explicit
      // check only matters as the first match among the AppBgd and Cover results of the same
      // lookup.
      if (parent == com.sydato.ui.R.style.GuidebookWidget_Toolbar) {
        setNavigationIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
      } else if (parent == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
        setNavigationIconTint(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
      } else if (parent == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
        setNavigationIconTint(theme.get(ThemeColor.COVER_ICON_PRIMARY));
      } else {
        setNavigationIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
      }
    }
    {
      int parent = ChameleonStyleGraph.INSTANCE.findClosestParent(style,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd);
      if (parent == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent) {
        // Transparent and Cover backgrounds are still computed from a theme color through
        // ColorUtil.processColor in ALPHA mode with 0f, not from a literal. The input therefore
        // comes from the active theme.
        setBackgroundColor(
            ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_BGD), Mode.ALPHA, 0f));
      } else if (parent == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
        setBackgroundColor(
            ColorUtil.processColor(theme.get(ThemeColor.COVER_OVERLAY_BGD), Mode.ALPHA, 0f));
      } else if (parent == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
      } else {
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
      }
    }
    {
      if (ChameleonStyleGraph.INSTANCE.findClosestParent(style,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd)
          == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
        setTitleTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN).intValue());
      } else {
        setTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN).intValue());
      }

    }
    {
      // The subtitle always uses the navbar secondary text color, even on AppBgd and Cover
      // toolbars whose title or icons switch to another palette.
      setSubtitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB).intValue());
    }
    {
      if (ChameleonStyleGraph.INSTANCE.findClosestParent(style,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover)
          == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
        setIconTint(theme.get(ThemeColor.COVER_ICON_PRIMARY));
      } else {
        setIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
      }
    }
  }
}
