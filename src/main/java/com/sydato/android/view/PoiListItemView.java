/*
 * A list row for one POI that shows an icon tinted with the row icon colour. That colour comes
 * from resources and is updated by applyTheme. setCheckmark picks the icon from whether the POI
 * can be added and whether it already is.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;

/**
 * View used for a POI in a list
 */
public class PoiListItemView extends RelativeLayoutWithCheckedState implements AppThemeThemeable {

    private ImageView checkmark;

    @Px
    private int keylineWidth;

    @ColorInt
    private int cardBgd;

    @ColorInt
    private int cardKeyline;

    @ColorInt
    private int rowIconPrimary;

    public PoiListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Default tint from resources, used if no theme has been applied before inflation
        // finishes.
        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);

        keylineWidth = getResources().getDimensionPixelSize(R.dimen.base_keyline_width);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The superclass applies its own theming first; this override only stores the row icon
        // colour.
        super.applyTheme(theme);

        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        checkmark = findViewById(com.sydato.apps.gac.android.R.id.myAlertImage);

        // The tint is applied once, using the colour held when inflation finishes.
        checkmark.setColorFilter(rowIconPrimary);

    }

    public void setCheckmark(PoiItem poiItem, boolean isAdded) {
        // Same three-state choice as the grid cell: hidden, selected checkmark, or add icon.
        // VISIBLE is set again in both branches for reused rows.
        if (poiItem.isCanAddTodo()) {
            if (isAdded) {
                checkmark.setVisibility(VISIBLE);
                checkmark.setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_grid_checkmark_selected));
            } else {
                checkmark.setVisibility(VISIBLE);
                checkmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_encircled_24));
            }
        } else {
            checkmark.setVisibility(GONE);
        }
    }

}
