/*
 * When inflated under a DetailsContext that has an image, loads that file from the guide's
 * downloaded bundle into its bannerImage child with Picasso. Otherwise the banner hides itself.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.persistence.guideset.GuideSet;

/** The image header of a details screen: the item's image from the guide's bundle. */
public class BannerContainer extends FrameLayout {

    public BannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any other context, or a null or empty image name, hides the banner.
        if (!(getContext() instanceof DetailsContext) || TextUtils.isEmpty(((DetailsContext) getContext()).getImage())) {
            setVisibility(GONE);
            return;
        }
        DetailsContext context = (DetailsContext) getContext();
        // The guide's id is cast to int to find its downloaded entry in GuideSet, whose bundle
        // resolves the file's URI.
        Picasso.with(context)
                .load(GuideSet.get().getDownloadedWithId(context.guide.getId().intValue()).getBundle().getFileUri(context.getImage()))
                .into((ImageView) findViewById(R.id.bannerImage));
    }
}
