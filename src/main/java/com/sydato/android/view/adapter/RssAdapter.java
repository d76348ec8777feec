/*
 * Adapter for RSS items. Each row shows a title, a time, an optional date header, an image and a
 * keyline. The header and keyline depend on the neighbouring items' dates, so rows are bound with
 * their position. When an item has no image URL, one is looked for in its content the first time
 * its row is bound, and the URL found is stored on the item.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.RssItem;
import com.sydato.android.parsing.RssUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Date;

public class RssAdapter extends ArrayAdapter<RssItem> {
    private final LayoutInflater inflater;
    private Context context;

	public RssAdapter(Context context) {
		// The resource id -1 is passed because getView is overridden and always inflates rssrow
		// itself.
		super(context, -1);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

    private void displayRssImage(RssItem item, RssView view) {
        if (item.getImageUrl() != null) {
            bindImage(item.getImageUrl(), view.imageView);
        } else {
            // we don't parse for image thumbnail on load
            // so we parse it in a deferred manner here
            String imageUrl = RssUtil.findImgUrl(item);

            if (imageUrl != null) {
                // Storing the URL means this item is only parsed once; later binds take the first
                // branch.
                item.setImageUrl(imageUrl);
                bindImage(imageUrl, view.imageView);
            } else {
                view.imageView.setVisibility(View.GONE);
            }
        }
    }

    private void bindImage(String imgUrl, ImageView imageView) {
        // a recycled row may have hidden the image
        imageView.setVisibility(View.VISIBLE);
        // set the image
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(imgUrl);
        // fit and centerCrop scale the image to the view's bounds and crop the overflow.
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.into(imageView);
    }

    /**
     * Three cases: with no pubDate, both texts are hidden. With a pubDate string but no parsed
     * Date, the raw string is shown without a time. With a parsed Date, the time is shown and the
     * date header is decided by setPubDateHeader.
     */
    private void displayRssDateTime(int position, RssItem item, RssView view) {
        if (item.getPubDate() == null || item.getPubDate().equals("")) {
            view.pubDate.setVisibility(View.GONE);
            view.time.setVisibility(View.GONE);
        } else {
            if (item.getDate() == null) {
                view.pubDate.setText(item.getPubDate());
                view.pubDate.setVisibility(View.VISIBLE);
                view.time.setVisibility(View.GONE);
            } else {
                String dateFormat = DateFormat.getTimeFormat(context).format(item.getDate().getTime());
                view.time.setText(dateFormat);
                view.time.setVisibility(View.VISIBLE);

                setPubDateHeader(position, item, view);
            }
        }
    }

    private void setKeyline(int position, RssItem item, RssView view) {
        // The last row never shows a keyline. Otherwise the keyline is hidden only when the item
        // at position + 1 has a non-null date that RssUtil.dateEquals says differs. For example,
        // row 2 of 5 whose row 3 has a different date gets no keyline.
        if (position < getCount() - 1) {
            RssItem aboveItem = getItem(position + 1);
            Date itemDate = item.getDate();
            Date aboveDate = aboveItem != null ? aboveItem.getDate() : null;

            if (!RssUtil.dateEquals(itemDate, aboveDate) && aboveDate != null) {
                view.keyline.setVisibility(View.GONE);
            }else {
                view.keyline.setVisibility(View.VISIBLE);
            }
        } else {
            view.keyline.setVisibility(View.GONE);
        }
    }

    private void setPubDateHeader(int position, RssItem item, RssView view) {
        // Position 0 compares against null. A header with the long date is shown unless
        // RssUtil.dateEquals matches this item's date with that of the item at position - 1.
        RssItem belowItem = position > 0 ? getItem(position - 1) : null;
        Date belowDate = belowItem != null ? belowItem.getDate() : null;
        Date itemDate = item.getDate();

        if (RssUtil.dateEquals(belowDate, itemDate)) {
            view.pubDate.setVisibility(View.GONE);
        } else {
            view.pubDate.setVisibility(View.VISIBLE);
            String dateFormat = DateFormat.getLongDateFormat(context).format(itemDate);
            view.pubDate.setText(dateFormat);
        }
    }

    private void bindView(int position, RssView view) {
        RssItem item = getItem(position);

        view.title.setText(item.getTitle());

        displayRssDateTime(position, item, view);

        displayRssImage(item, view);

        setKeyline(position, item, view);
    }

    private View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.rssrow, parent, false);
        // The RssView constructor stores itself as the row's tag, so the reference is not kept
        // here.
        new RssView(view);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = createView(parent);
        }

        // New and reused rows both carry their RssView as the tag, because the tag is set when the
        // row is created.
        RssView rssView = (RssView) view.getTag();

        bindView(position, rssView);

        return view;
    }

    public static class RssView {
        public final TextView title;
        public final TextView time;
        public final TextView pubDate;
        public final ImageView imageView;
        public final View keyline;

        public RssView(View rssRow) {
            title = (TextView) rssRow.findViewById(com.sydato.apps.gac.android.R.id.guideTitle);
            time = (TextView) rssRow.findViewById(R.id.postTime);
            pubDate = (TextView) rssRow.findViewById(R.id.pubDate);
            imageView = (ImageView) rssRow.findViewById(R.id.rssImage);
            keyline = rssRow.findViewById(com.sydato.chat.R.id.keyline);
            rssRow.setTag(this);
        }
    }
}
