/*
 * Hosts a GalleryFragment. start packs the photo, album and guide ids and the single-photo flag
 * into the intent. makeFragment then hands every intent extra to the fragment as its arguments.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A photo full screen, from its album: the album's photos, or that photo alone. */
public class GalleryActivity extends SingleFragmentModuleActivity {

    public static void start(int photoId, int albumId, int guideId, boolean singlePhoto, Context context) {
        // The guide id is put in as a long, so whatever reads this extra must read it as a long.
        Intent intent = new Intent(context, GalleryActivity.class)
                .putExtra("photo_id", photoId)
                .putExtra("album_id", albumId)
                .putExtra("guide_id", (long) guideId)
                .putExtra("single_photo", singlePhoto);
        context.startActivity(intent);
    }

    @Override
    protected Fragment makeFragment() {
        // The extras are copied into a new bundle instead of sharing the intent's own bundle.
        Bundle arguments = new Bundle(getIntent().getExtras());
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
