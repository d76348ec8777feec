/*
 * Binds POI items to list rows. It supplies the row layout, marks each row by whether the
 * presenter holds that POI as added, and loads the thumbnail when there is one. These overrides
 * fill hooks of PoiAdapter, and PoiGridAdapter reuses them, swapping only the layout and the
 * checkmark view.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.view.PoiListItemView;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;

/** POIs as rows of a list. */
public class PoiListAdapter extends PoiAdapter {

    public PoiListAdapter(Context context, Guide guide, GuideDatabase db, PoiQuery poiQuery, String category,
                          FragmentManager fragmentManager) {
        // The bundle passed up is read from the guide, so guide must not be null here.
        super(context, guide, db, poiQuery, guide.getBundle(), category, fragmentManager);
    }

    @Override
    protected View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.poi_list_item, parent, false);
    }

    /**
     * The cast holds only for views made by this class's createView; a subclass with another
     * layout must override this too.
     */
    @Override
    protected void setCheckmark(PoiItem poiItem, ItemView itemView) {
        ((PoiListItemView) itemView.view).setCheckmark(poiItem, presenter.isAdded(poiItem.getPoiId()));
    }

    /** The thumbnail, when the list has thumbnails and the POI one. */
    @Override
    protected void setThumbnail(PoiItem poiItem, ItemView itemView) {
        // Both branches set visibility, so a row that showed a thumbnail before is hidden again
        // when bound to a POI without one. A null or empty thumbnail hides it, and GONE frees its
        // space.
        if (!thumbnailsExist || TextUtils.isEmpty(poiItem.getThumbnail())) {
            itemView.thumbnail.setVisibility(View.GONE);
            return;
        }
        itemView.thumbnail.setVisibility(View.VISIBLE);
        // Picasso loads the image asynchronously into the view, from the URI that getThumbnailUri
        // builds from the thumbnail string.
        Picasso.with(context).load(getThumbnailUri(poiItem.getThumbnail())).into(itemView.thumbnail);
    }
}
