/*
 * A full-width popup whose only content is an ImageView the constructor creates. setImage loads
 * into it asynchronously with Picasso, and show centres the popup in the anchor's window.
 */
package com.sydato.android.app.activity.tour;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.squareup.picasso.Picasso;

/** The stop's image over the map, while the stop's name is held. */
public class StopImagePopupView extends PopupWindow {

    private final View anchor;
    private final ImageView image;

    public StopImagePopupView(View anchor) {
        super(new ImageView(anchor.getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        this.image = (ImageView) getContentView();
        // With bounds adjusted, the wrap-content height follows the image's aspect ratio at full
        // width.
        image.setAdjustViewBounds(true);
    }

    public void setImage(Uri uri) {
        Picasso.with(anchor.getContext()).load(uri).into(image);
    }

    public void show() {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
