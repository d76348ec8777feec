/*
 * Themes a platform android.widget.Toolbar replacement from an AppTheme. Only the background
 * depends on the view's stored style id: it is matched against the Transparent and Cover toolbar
 * styles, with the navbar background otherwise. Title and subtitle always use the navbar main and
 * secondary text colors. Unlike the AndroidX toolbar class, no navigation or icon tints are set
 * here.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Toolbar.class)
public class ChameleonGBToolbar extends GBToolbar implements
    AppThemeThemeable {
  public ChameleonGBToolbar(Context context) {
    super(context);
  }

  public ChameleonGBToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChameleonGBToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ChameleonGBToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override public void applyTheme(AppTheme theme) {
    int style = (Integer) getTag(R.id.chameleon_style);
    {
      // Only Transparent and Cover are candidates. Any other lookup result gives the navbar
      // background, including for a style the AndroidX toolbar would treat as AppBgd.
      int parent = ChameleonStyleGraph.INSTANCE.findClosestParent(style,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent,
          com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover);
      if (parent == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent) {
        setBackgroundColor(
            ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_BGD), Mode.ALPHA, 0f));
      } else if (parent == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
        setBackgroundColor(
            ColorUtil.processColor(theme.get(ThemeColor.COVER_OVERLAY_BGD), Mode.ALPHA, 0f));
      } else {
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
      }
    }
    {
      setSubtitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
    }
    {
      setTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
    }
  }
}
