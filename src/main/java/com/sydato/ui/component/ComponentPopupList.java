/*
 * A non-modal popup list of strings anchored to a view, sized to its widest row and drawn on a
 * rounded, theme-coloured background. Only the three-argument constructor runs initialize. It sets
 * the anchor, the adapter, the width and the background, and it dismisses the popup once the
 * anchor leaves its window. The other two constructors leave the ListPopupWindow defaults
 * unchanged.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ShapeBuilder;

import java.util.List;

public class ComponentPopupList extends ListPopupWindow {

    public ComponentPopupList(@NonNull Context context) {
        super(context);
    }

    public ComponentPopupList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentPopupList(@NonNull Context context, @NonNull View anchor, List<String> popupListItems) {
        super(context);
        initialize(context, anchor, popupListItems);
    }

    private void initialize(Context context, View anchor, List<String> popupListItems) {
        setModal(false); // set list to not be modal so touches outside not consumed.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        if (anchor != null) {
            setAnchorView(anchor);

            // Dismissing on detach keeps the popup from staying on screen after its anchor is
            // gone.
            anchor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {}

                @Override
                public void onViewDetachedFromWindow(View view) {
                    dismiss();
                }
            });
        }

        // The adapter is built even for a null or empty list; in that case no width is set and the
        // ListPopupWindow default applies.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.component_popuplist_item, popupListItems);

        if (popupListItems != null && !popupListItems.isEmpty()) {
            // A separate adapter is used for measuring, so the row views recycled during
            // measurement are not the ones the shown list uses.
            ArrayAdapter<String> popupListAdapter = new ArrayAdapter<>(context, R.layout.component_popuplist_item, popupListItems);
            setWidth(measureContentWidth(context, popupListAdapter));
        }

        setBackgroundDrawable(makeBackgroundDrawable(context));
        setAdapter(adapter);
    }

    /**
     * A rounded rectangle with base_corner_radius corners, filled with the layer_bgd theme colour.
     */
    private Drawable makeBackgroundDrawable(Context context) {
        float cornerRadiusPx = context.getResources().getDimension(R.dimen.base_corner_radius);
        ShapeDrawable drawable = new ShapeDrawable(ShapeBuilder.roundRect().radius(cornerRadiusPx).build());
        drawable.getPaint().setColor(AppThemeUtil.getColor(context, R.color.layer_bgd));
        return drawable;
    }

    /**
     * Returns 0 for a null context, a null adapter or an empty adapter; otherwise it measures
     * every row and returns the widest measured width.
     */
    private int measureContentWidth(Context context, ArrayAdapter<String> adapter) {
        if (context == null || adapter == null || adapter.isEmpty()) {
            return 0;
        }

        View itemView = null;
        int itemType = 0;
        int maxWidth = 0;
        FrameLayout measureSpecParent = null;
        // UNSPECIFIED specs let each row report its natural size without any constraint.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();

        for(int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);

            // A measured row view is reused as the convertView only while the view type stays the
            // same; a change of type forces a new view.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (measureSpecParent == null) {
                // A throwaway FrameLayout parent lets getView create rows with proper layout
                // params.
                measureSpecParent = new FrameLayout(context);
            }

            itemView = adapter.getView(i, itemView, measureSpecParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();

            // For example, rows measuring 80, 120 and 95 px give a result of 120.
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }
}
