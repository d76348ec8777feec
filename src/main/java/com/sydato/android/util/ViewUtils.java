/*
 * Static helpers for views: a two-stage card flip animation, fades, dp/px conversion, unique view
 * IDs, and binding text and images into views found by ID. The many setText and setImage overloads
 * funnel into two workers: setText(View, String, int, boolean) and setImage(Object, ImageView,
 * String, boolean, boolean, Transformation), plus a separate File variant. Image loading goes
 * through Picasso with a shared placeholder and optional fit-and-centre-crop; when a content
 * object is supplied, the image also gets a click handler that opens a sponsor link or the photo
 * gallery. Display metrics are cached in a static field on first use and shared by both unit
 * conversions.
 */
package com.sydato.android.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.ImageUtil;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    private static final int FLIP_DURATION = 150;
    /**
     * Shared counter for generateViewId; starts at 1 and is only advanced by compare-and-set so
     * concurrent callers never receive the same value.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Filled from the first Context passed to dp or px and then reused for the life of the
     * process.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Runs a 75 ms rotation from 0 to 90 degrees (edge-on), then FlipAnimationListener calls
     * onHalfway, where the caller can swap content, and starts a 75 ms rotation from 270 to 360 so
     * the card appears to finish turning; 150 / 2 gives each half.
     */
    public static void cardFlip(final View view, final FlipListener listener) {

        final ObjectAnimator flipOut = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 90.0f);
        flipOut.setDuration(FLIP_DURATION / 2L);

        final ObjectAnimator flipIn = ObjectAnimator.ofFloat(view, "rotationY", 270.0f, 360.0f);
        flipIn.setDuration(FLIP_DURATION / 2L);

        flipOut.addListener(new FlipAnimationListener(flipIn, listener));
        flipOut.start();
    }

    /**
     * Divides by density and rounds to nearest: at density 2.0, 31 gives 15.5 + 0.5 = 16.
     */
    public static int dp(int px, Context context) {
        getDisplayMetrics(context);
        return (int) (px / displayMetrics.density + 0.5);
    }

    public static void fadeViewIn(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public static void fadeViewOut(View view) {
        // Visibility is forced to VISIBLE so the fade can be seen; at the end the view stays
        // VISIBLE with alpha 0.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public static int generateViewId() {
        // Loops until the compare-and-set wins; if another thread advanced the counter in between,
        // the read is repeated.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Values run from 1 to 0x00FFFFFF, so 0 is never handed out; after the top value the
            // next call returns 1 again.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // The Context argument is only consulted on the first call; later calls return the cached
        // metrics whatever context is passed.
        displayMetrics = displayMetrics == null ? context.getResources().getDisplayMetrics() : displayMetrics;
        return displayMetrics;
    }

    public static int px(int dp, Context context) {
        getDisplayMetrics(context);
        // Multiplies by density and rounds to nearest: 10 dp at density 1.5 gives 15 + 0.5 = 15.5,
        // truncated to 15.
        return (int) (dp * displayMetrics.density + 0.5);
    }

    public static void setImage(RecyclerView.ViewHolder viewHolder, String url, int imageId) {
        setImage(viewHolder, url, imageId, false);
    }

    public static void setText(RecyclerView.ViewHolder viewHolder, String text, int textId) {
        setText(viewHolder.itemView, text, textId, false);
    }

    public static void setUniqueViewId(View view) {
        // Below API 17 the local counter supplies the ID; from 17 on the platform generator is
        // used.
        if (Build.VERSION.SDK_INT < 17) {
            view.setId(ViewUtils.generateViewId());
        } else {
            view.setId(View.generateViewId());
        }
    }

    public static void setViewText(TextView textView, String text, String hint, int textColor, int hintTextColor) {

        if (textView != null) {

            // Null or empty text is stored as "" so the hint becomes visible in the given hint
            // colour.
            text = (text == null || TextUtils.isEmpty(text) ? "" : text);
            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setHint(hint);
            textView.setHintTextColor(hintTextColor);
        }
    }

    public static void setImage(RecyclerView.ViewHolder viewHolder, String url, int imageId, boolean emptyHide) {

        if (viewHolder != null && viewHolder.itemView != null) {
            setImage(viewHolder.itemView, url, imageId, emptyHide, null);
        }
    }

    public static void setText(RecyclerView.ViewHolder viewHolder, String text, int textId, boolean emptyHide) {
        setText(viewHolder.itemView, text, textId, emptyHide);
    }

    public static void setText(View parentView, String text, int textId) {
        setText(parentView, text, textId, false);
    }

    public static void setImage(RecyclerView.ViewHolder viewHolder, String url, int imageId, boolean emptyHide, Transformation transformation) {

        if (viewHolder != null && viewHolder.itemView != null) {
            setImage(viewHolder.itemView, url, imageId, emptyHide, transformation);
        }
    }

    public static void setText(View parentView, String text, int textId, boolean emptyHide) {

        // A missing parent or context makes the call a no-op; the view found by textId is cast to
        // TextView and must exist under the parent.
        if ((parentView == null) || (parentView.getContext() == null)) {
            return;
        }

        TextView textView = (TextView) parentView.findViewById(textId);

        // A null text leaves whatever text the view already had, but with emptyHide it still hides
        // the view because null counts as empty.
        if (text != null) {
            textView.setText(text);
        }

        if (emptyHide) {
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public static void setImage(View parentView, String url, int imageId, boolean emptyHide, Transformation transformation) {

        if (parentView != null) {
            // Passes no content object, so this path never installs a click handler; fit is always
            // true from these overloads.
            setImage(null, (ImageView) parentView.findViewById(imageId), url, emptyHide, true, transformation);
        }
    }

    public static void setImage(Object contentObject, View parentView, String url, int imageId, boolean emptyHide, Transformation transformation) {

        if (parentView != null) {
            setImage(contentObject, (ImageView) parentView.findViewById(imageId), url, emptyHide, true, transformation);
        }
    }

    public static void setImage(ImageView imageView, String url) {
        setImage(null, imageView, url, false, true, null);
    }

    public static void setImage(ImageView imageView, File file) {
        setImage(imageView, file, false, true, null);
    }

    public static void setImage(final Object contentObject, ImageView imageView, String url, boolean emptyHide, boolean fit, Transformation transformation) {

        if (imageView != null) {
            // A non-empty URL shows and loads the image; a null or empty URL takes the clearing
            // branch below.
            if (!TextUtils.isEmpty(url)) {

                Context context = imageView.getContext();
                imageView.setVisibility(View.VISIBLE);

                if (context != null) {
                    final Picasso picasso = Picasso.with(context);
                    if (picasso != null) {
                        RequestCreator requestCreator = picasso.load(url);
                        if (requestCreator != null) {
                            if (transformation != null) {
                                requestCreator.transform(transformation);
                            }
                            // The placeholder is shown while Picasso loads; with fit, the image is
                            // scaled to the view's measured size and centre-cropped to fill it.
                            requestCreator.placeholder(ImageUtil.getPlaceholderDrawable(context, R.color.app_bgd_icon_secondary, R.dimen.image_placeholder_bgd_darken_amount));
                            if (fit) {
                                requestCreator.fit();
                                requestCreator.centerCrop();
                            }
                            requestCreator.into(imageView);
                        }
                    }
                }

                // Without a content object any click listener set earlier on this view is left
                // untouched.
                if (contentObject != null) {

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // sponsor images open their link; post and album photos open the gallery
                            if (contentObject instanceof Sponsor) {

                                Sponsor sponsor = (Sponsor) contentObject;

                                // A sponsor with no URL makes the click do nothing; otherwise its
                                // page opens in WebViewActivity with the sponsor title.
                                if (TextUtils.isEmpty(sponsor.getUrl())) {
                                    return;
                                }

                                WebViewActivity.start(context, ((Sponsor) contentObject).getUrl(), ((Sponsor) contentObject).getTitle());
                                return;
                            }

                            // These -1 values reach GalleryActivity unchanged when the object is
                            // neither a Post with a photo URL nor an AlbumPhoto.
                            int photoId = -1;
                            int albumId = -1;

                            if (contentObject instanceof Post && ((Post) contentObject).getPhoto() != null && !TextUtils.isEmpty(((Post) contentObject).getPhoto().getUrl())) {

                                photoId = ((Post) contentObject).getPhoto().getId();
                                albumId = ((Post) contentObject).getPhoto().getAlbumId();

                            } else if (contentObject instanceof AlbumPhoto) {
                                photoId = ((AlbumPhoto) contentObject).getId();
                                albumId = ((AlbumPhoto) contentObject).getAlbumId();
                            }

                            // The guide ID from GlobalsUtil is narrowed to int for the gallery
                            // call.
                            GalleryActivity.start(photoId, albumId, (int) GlobalsUtil.GUIDE_ID, true, view.getContext());
                        }
                    });
                }
            } else {
                // Cancelling the pending request keeps a late download from filling a view that
                // has since been rebound with no URL, which matters for recycled list rows.
                Picasso.with(imageView.getContext()).cancelRequest(imageView);
                imageView.setImageDrawable(null);
                imageView.setOnClickListener(null);
                if (emptyHide) {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void setImage(ImageView imageView, File file, boolean emptyHide, boolean fit, Transformation transformation) {

        if (imageView != null) {
            // The file must exist on disk to load; otherwise the view is only hidden, and only
            // when emptyHide is set, with its current image kept.
            if (file != null && file.exists()) {

                // The application context is given to Picasso and used for the placeholder, unlike
                // the URL variant, which uses the view's own context.
                Context context = imageView.getContext().getApplicationContext();
                imageView.setVisibility(View.VISIBLE);
                final Picasso picasso = Picasso.with(context);
                RequestCreator requestCreator = picasso.load(file);

                if (requestCreator != null) {

                    if (transformation != null) {
                        requestCreator.transform(transformation);
                    }

                    requestCreator.placeholder(ImageUtil.getPlaceholderDrawable(context, R.color.app_bgd_icon_secondary, R.dimen.image_placeholder_bgd_darken_amount));
                    if (fit) {
                        requestCreator.fit();
                        requestCreator.centerCrop();
                    }

                    requestCreator.into(imageView);
                }
            } else if (emptyHide) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private static class FlipAnimationListener implements Animator.AnimatorListener {
        /**
         * Holds the animator passed as flipIn by cardFlip, which is the second half of the flip
         * despite the field name.
         */
        private final Animator flipOut;
        private final FlipListener listener;

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * The halfway callback runs before the second animator starts, so content swapped there is
         * in place when the card turns back into view.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.onHalfway();
            }
            flipOut.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        private FlipAnimationListener(Animator flipOut, FlipListener listener) {
            this.flipOut = flipOut;
            this.listener = listener;
        }
    }

    /**
     * Callback for cardFlip; onHalfway fires once when the card is edge-on, between the two
     * halves.
     */
    public interface FlipListener {

        void onHalfway();
    }
}
