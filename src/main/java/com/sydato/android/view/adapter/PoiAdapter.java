/*
 * Base adapter for POI rows, working as the view side of PoiAdapterPresenter and
 * PoiActionPresenter. The presenter holds the data, so count, item and id lookups go to it, and
 * clicks on a row or its add icon are sent to it. It calls back into navigateToDetails,
 * showDialog, dismissDialog, refresh and showEmptyTitleError. Subclasses inflate the row and fill
 * in the thumbnail and add icon.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActionModel;
import com.sydato.android.app.activity.guide.details.poi.PoiActionPresenter;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiAdapterModel;
import com.sydato.android.app.activity.guide.details.poi.PoiAdapterPresenter;
import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.android.model.PoiItem;
import com.sydato.android.view.RelativeLayoutWithCheckedState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;

public abstract class PoiAdapter extends BaseAdapter implements PoiAdapterPresenter.View, PoiActionPresenter.View {
    protected final LayoutInflater inflater;
    protected Context context;
    protected boolean thumbnailsExist;
    protected final Guide guide;
    protected GuideBundle bundle;

    protected PoiAdapterPresenter presenter;
    private FragmentManager fragmentManager;

    private String category;

    public PoiAdapter(Context context, Guide guide, GuideDatabase db, PoiQuery poiQuery, GuideBundle bundle, String category, FragmentManager fragmentManager) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // Queried once at construction for this poiQuery and kept for subclasses.
        this.thumbnailsExist = db.queryGuidePoisThumbnailsExist(poiQuery);
        this.guide = guide;
        this.bundle = bundle;
        this.category = category;
        this.fragmentManager = fragmentManager;

        PoiAdapterModel poiAdapterModel = new PoiAdapterModel(context, db, poiQuery, guide);
        PoiActionModel poiActionModel = new PoiActionModel(context, guide);
        // This adapter is passed twice, once for each presenter View interface it implements.
        presenter = new PoiAdapterPresenter(this, poiAdapterModel, this, poiActionModel);
    }

    @Override
    public int getCount() {
        return presenter.getCount();
    }

    @Override
    public PoiItem getItem(int position) {
        return presenter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return presenter.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        // View-holder pattern: the ItemView is stored as the tag so reused rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = createView(parent);
            itemView = new ItemView(convertView);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        bindView(position, itemView);

        return convertView;
    }

    protected abstract View createView(ViewGroup parent);

    /**
     * Every row field is set again on each bind so a reused row keeps no state from its last POI.
     * The click listeners are replaced too, so they capture this position's poiItem.
     */
    protected void bindView(final int position, ItemView itemView) {
        final PoiItem poiItem = getItem(position);

        setTitle(itemView, poiItem.getPoiName());

        setCheckedAttribute(position, itemView);

        setCheckmark(poiItem, itemView);

        setSubtitle(poiItem, itemView);

        setThumbnail(poiItem, itemView);

        setContentDesc(poiItem, itemView);

        itemView.view.setOnClickListener(view -> presenter.onClick(poiItem.getPoiId()));

        // The add/remove click passes the POI's id, name and label to the presenter.
        itemView.checkmark.setOnClickListener(view -> presenter.onAddOrRemoveClick(poiItem.getPoiId(), poiItem.getPoiName(), poiItem.getPoiLabel()));
    }

    private void setCheckedAttribute(int position, ItemView itemView) {
        // The row's checked state follows presenter.isAdded for this POI's id.
        if (presenter.isAdded(getItem(position).getPoiId())) {
            itemView.row.setStateChecked(true);
        } else {
            itemView.row.setStateChecked(false);
        }
    }

    protected abstract void setCheckmark(PoiItem poiItem, ItemView itemView);

    protected abstract void setThumbnail(PoiItem poiItem, ItemView itemView);

    private void setSubtitle(PoiItem poiItem, ItemView itemView) {
        // While a search term is active and the POI has a snippet, the snippet is shown as HTML.
        // Otherwise the label is shown, and it is hidden when empty. For example, searching "cafe"
        // with a snippet shows the snippet, while no search and an empty label gives GONE.
        if (!TextUtils.isEmpty(presenter.getCurrentSearchTerm())
                && !TextUtils.isEmpty(poiItem.getSnippet())) {
            itemView.label.setText(Html.fromHtml(poiItem.getSnippet()));
            itemView.label.setVisibility(View.VISIBLE);
        } else {
            String label = poiItem.getPoiLabel();
            boolean hasLabel = !TextUtils.isEmpty(label);
            itemView.label.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
            itemView.label.setText(label);
        }

    }

    /**
     * Returns null for a null or empty id; otherwise the bundle resolves the file URI.
     */
    protected Uri getThumbnailUri(String poiId) {
        if (TextUtils.isEmpty(poiId)) {
            return null;
        } else {
            return bundle.getFileUri(poiId);
        }
    }

    private void setTitle(ItemView itemView, String poiName) {
        itemView.title.setText(poiName);
    }

    private void setContentDesc(PoiItem poiItem, ItemView itemView) {
        itemView.view.setContentDescription(poiItem.getPoiName());
    }

    public void search(String term) {
        presenter.search(term);
    }

    @Override
    public void navigateToDetails(long id) {
        // The category given to this adapter is forwarded to the details screen.
        Intent intent = PoiActivity.getIntent(context, guide.getGuideId(), id, category);
        context.startActivity(intent);
    }

    @Override
    public void showDialog(String poiName, String poiId) {
        TodoDialogFragment dialog = TodoDialogFragment.newInstance(fragmentManager, poiName, poiId);
        // The presenter is connected to the dialog before it is shown.
        presenter.setActionPresenterToFragment(dialog);
        dialog.show(fragmentManager);
    }

    @Override
    public void refresh() {
        // Presenter callback that redraws with the data the presenter already holds.
        // refresh(String) instead asks the presenter to reload.
        notifyDataSetChanged();
    }

    public void refresh(String searchTerm) {
        presenter.refresh(searchTerm);
    }

    @Override
    public void dismissDialog() {
        DialogFragment todoDialogFragment = TodoDialogFragment.getInstance(fragmentManager);
        // The dialog may not be showing, so getInstance can return null.
        if (todoDialogFragment != null)
            todoDialogFragment.dismiss();
    }

    @Override
    public void showEmptyTitleError() {
        Toast.makeText(context, R.string.TODO_CAN_NOT_BE_NULL, Toast.LENGTH_SHORT).show();
    }

    protected static class ItemView {
        protected final View view;
        protected final ImageView thumbnail;
        protected final TextView title;
        protected final TextView label;
        protected final RelativeLayoutWithCheckedState row;
        protected final ImageView checkmark;

        protected ItemView(View view) {
            this.view = view;
            thumbnail = (ImageView) view.findViewById(R.id.exhibitorThumbnail);
            title = (TextView) view.findViewById(R.id.exhibitorTitle);
            label = (TextView) view.findViewById(R.id.exhibitorBooth);
            row = (RelativeLayoutWithCheckedState) view.findViewById(R.id.poiRow);
            // The checkmark id comes from the com.sydato.apps.gac.android R class.
            checkmark = view.findViewById(com.sydato.apps.gac.android.R.id.myAlertImage);
        }
    }
}
