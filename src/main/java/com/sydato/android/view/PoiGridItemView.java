/*
 * A grid cell drawn as a card with a rounded, bordered background and an icon that marks whether a
 * POI is added. Colours start from resources in the constructor and are replaced by applyTheme,
 * which rebuilds the background. The icon is found and tinted in onFinishInflate, so setCheckmark
 * must not be called before inflation finishes.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ShapeDrawableWithBorder;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.ShapeBuilder;

/**
 * A special view used to show POI in a grid
 */
public class PoiGridItemView extends RelativeLayout implements AppThemeThemeable {

    /**
     * This initializer runs after the super constructor, so getResources() is already available
     * here.
     */
    private Shape rect = ShapeBuilder.roundRect().radius(getResources().getDimension(R.dimen.base_corner_radius)).build();
    private ShapeDrawableWithBorder background;

    private ImageView checkmark;

    @Px
    private int keylineWidth;

    @ColorInt
    private int cardIconPrimary;

    @ColorInt
    private int cardBgd;

    @ColorInt
    private int cardKeyline;

    public PoiGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cardIconPrimary = ContextCompat.getColor(context, R.color.card_icon_primary);
        cardBgd = ContextCompat.getColor(context, R.color.card_bgd);
        cardKeyline = ContextCompat.getColor(context, R.color.card_keyline);
        keylineWidth = getResources().getDimensionPixelSize(R.dimen.base_keyline_width);

        // Builds the background from resource colours so the card is drawn even if applyTheme is
        // never called.
        refreshBackground();
    }

    private void refreshBackground() {
        // A new drawable is built each time, so its stroke and fill always come from the current
        // colour fields.
        background = new ShapeDrawableWithBorder(rect);
        background.setStrokeColor(cardKeyline);
        background.setStrokeWidth(keylineWidth);
        background.getPaint().setColor(cardBgd);
        setBackground(background);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        cardIconPrimary = theme.get(ThemeColor.CARD_ICON_PRIMARY);
        cardBgd = theme.get(ThemeColor.CARD_BGD);
        cardKeyline = theme.get(ThemeColor.CARD_KEYLINE);

        // Only the background is rebuilt here. The icon tint was set in onFinishInflate from
        // whatever cardIconPrimary held at that moment.
        refreshBackground();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        checkmark = findViewById(com.sydato.apps.gac.android.R.id.myAlertImage);

        // Child views exist only after inflation, which is why the checkmark lookup and tint
        // happen here rather than in the constructor.
        checkmark.setColorFilter(cardIconPrimary);
    }

    public void setCheckmark(PoiItem poiItem, boolean isAdded) {
        // Three states: a POI that cannot be added hides the icon, an added POI shows the selected
        // checkmark, and otherwise the add icon shows. Both visible branches set VISIBLE because a
        // reused view may still be GONE.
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
