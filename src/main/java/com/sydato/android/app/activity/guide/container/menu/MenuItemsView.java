/*
 * A vertical list that setItems rebuilds from scratch. Old rows are removed, and each item gets an
 * inflated row that shows its name and reports its id to the listener when tapped.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideMenuItem;

import java.util.List;

/** The rows of one folder of the guide's menu; the current item's row is selected. */
public class MenuItemsView extends LinearLayout {

    public interface ItemListener {
        void onItemClicked(long itemId);
    }

    public MenuItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(List<GuideMenuItem> items, Long currentId, ItemListener listener) {
        removeAllViews();
        for (GuideMenuItem item : items) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_menu_item, this, false);
            row.setText(item.getName());
            // A null currentId selects no row; equals compares the boxed id values, not
            // references.
            row.setSelected(item.getId().equals(currentId));
            // Each row captures its own item, so a tap reports that row's id even after later
            // calls to setItems.
            row.setOnClickListener(v -> listener.onItemClicked(item.getId()));
            addView(row);
        }
    }
}
