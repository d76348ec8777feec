/*
 * Pages an album's photos through a ViewPager. setPhotos builds one PhotoPage view per photo up
 * front. instantiateItem and destroyItem only attach and detach those prebuilt views, so each page
 * object is its own view. Every item reports POSITION_NONE, so the pager rebuilds all pages after
 * setPhotos.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.sydato.models.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

/** An album's photos, a page each. */
public class GalleryAdapter extends PagerAdapter {

    /** One photo and its caption. */
    public static class PhotoPage extends LinearLayout {

        /**
         * Kept so that code holding a page can tell which photo it shows.
         */
        private final AlbumPhoto photo;

        PhotoPage(Context context, AlbumPhoto photo) {
            super(context);
            this.photo = photo;
            setOrientation(VERTICAL);
            ImageView image = new ImageView(context);
            // Height 0 with weight 1 lets the image fill whatever height the caption leaves.
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            TextView caption = new TextView(context);
            caption.setText(photo.getCaption());
            addView(caption);
            // A photo with no URL keeps an empty image but still shows its caption.
            if (photo.getUrl() != null) {
                Picasso.with(context).load(photo.getUrl()).into(image);
            }
        }

        public AlbumPhoto getPhoto() {
            return photo;
        }
    }

    private final Context context;
    /**
     * The built page views, in photo order.
     */
    private final List<PhotoPage> pages = new ArrayList<>();

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setPhotos(List<AlbumPhoto> photos, long guideId) {
        // Old pages are dropped before the new ones are built, so the list holds only the given
        // photos. An empty list gives zero pages.
        pages.clear();
        for (AlbumPhoto photo : photos) {
            pages.add(new PhotoPage(context, photo));
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page, because the
        // old views are no longer in the list.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoPage page = pages.get(position);
        // The prebuilt view is added as it is. destroyItem detaches it before it can be added
        // again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The item object is the page view itself, so the match is by identity.
        return view == object;
    }
}
