/*
 * Themes a GuidebookRecyclerView replacement from an AppTheme using the view's stored style id.
 * applyTheme takes the divider and last-divider colors from the card keyline or the row keyline,
 * depending on whether the List_Card lookup returns List_Card. The background has three branches:
 * card background, a processed app background for List_Feed, or row background otherwise. The
 * divider and the last divider use the same test, so they always share one color.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

@ReplacesView(viewClass = GuidebookRecyclerView.class)
public class ChameleonGBGuidebookRecyclerView extends GBGuidebookRecyclerView implements
    AppThemeThemeable {
  public ChameleonGBGuidebookRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void applyTheme(AppTheme theme) {
    int style = (Integer) getTag(R.id.chameleon_style);
    if (ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.List_Card)
        == com.sydato.ui.R.style.List_Card) {
      setDivider(theme.get(ThemeColor.CARD_KEYLINE).intValue());
    } else {
      setDivider(theme.get(ThemeColor.ROW_KEYLINE).intValue());
    }

    // Card and feed styles go into one lookup, and the result is matched against List_Card first,
    // then List_Feed. Any other result falls back to the row background.
    final int backgroundStyle =
        ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.List_Card,
            com.sydato.ui.R.style.List_Feed);
    if (backgroundStyle == com.sydato.ui.R.style.List_Card) {
      setBackgroundColor(theme.get(ThemeColor.CARD_BGD));
    } else if (backgroundStyle == com.sydato.ui.R.style.List_Feed) {
      setBackgroundColor(
          ColorUtil.processColor(theme.get(ThemeColor.APP_BGD), Mode.AUTO, 0.03f));
    } else {
      setBackgroundColor(theme.get(ThemeColor.ROW_BGD));
    }
    if (ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.List_Card)
        == com.sydato.ui.R.style.List_Card) {
      setLastDivider(theme.get(ThemeColor.CARD_KEYLINE).intValue());
    } else {
      setLastDivider(theme.get(ThemeColor.ROW_KEYLINE).intValue());
    }
  }
}
