/*
 * Shows POI items as grid cards rather than list rows. It inflates the grid item layout and draws
 * the checkmark through the grid item view. Thumbnails, loading and the added state come from
 * PoiListAdapter and its superclass unchanged.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.view.PoiGridItemView;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;

/** POIs as cards of a grid, each with its thumbnail. */
public class PoiGridAdapter extends PoiListAdapter {

    public PoiGridAdapter(Context context, Guide guide, GuideDatabase db, PoiQuery poiQuery, String category,
                          FragmentManager fragmentManager) {
        super(context, guide, db, poiQuery, category, fragmentManager);
    }

    @Override
    protected View createView(ViewGroup parent) {
        // Passing the parent with false gives the card the parent's layout params without
        // attaching it; the caller adds it.
        return inflater.inflate(R.layout.poi_grid_item, parent, false);
    }

    /**
     * itemView.view must be a PoiGridItemView, which holds when createView above inflated it; the
     * cast fails for any other view.
     */
    @Override
    protected void setCheckmark(PoiItem poiItem, ItemView itemView) {
        ((PoiGridItemView) itemView.view).setCheckmark(poiItem, presenter.isAdded(poiItem.getPoiId()));
    }
}
