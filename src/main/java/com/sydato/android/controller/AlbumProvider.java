/*
 * Builds the fragment for a photo album. The intent's ID extra becomes the album id argument, and
 * the fragment is a gallery with an Add photo action. That menu item starts an upload through
 * PhotoUploader. Activity results go to the uploader first and reach the gallery only when the
 * uploader does not take them.
 */
package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.feature.photos.gallery.GalleryFragment;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.util.router.FragmentResolver;

/** A photo album (the intent's id) as a gallery, which adds a photo to it. */
public class AlbumProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        Bundle arguments = new Bundle();
        // The id arrives as a long and is narrowed to an int; with no extra it is -1.
        arguments.putInt("album_id", (int) intent.getLongExtra(ModuleActivity.ID, -1));
        arguments.putLong("guide_id", guideId);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The album's gallery, whose Add photo goes through {@link PhotoUploader}'s fragment side. */
    public static class AlbumFragment extends GalleryFragment {

        private PhotoUploader photoUploader;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This is created in onCreate because the album id comes from the arguments set by
            // createFragment; requireArguments throws if they are missing.
            photoUploader = new PhotoUploader(requireArguments().getInt("album_id"));
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // SHOW_AS_ACTION_ALWAYS keeps the item in the action bar rather than the overflow
            // menu.
            menu.add(Menu.NONE, R.id.addPhoto, Menu.NONE, R.string.ADD_PHOTO).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            if (item.getItemId() == R.id.addPhoto) {
                photoUploader.uploadPhoto(this, true);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            // The uploader sees every result first; super runs only when it returns false.
            if (!photoUploader.handleActivityResult(requestCode, resultCode, data, this)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
