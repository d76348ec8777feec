package com.sydato.android.feature.photos.album;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.controller.AlbumProvider;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A guide's photo album: its photos, and adding one. */
public class AlbumActivity extends SingleFragmentModuleActivity {

    private PhotoUploader photoUploader;

    @Override
    protected Fragment makeFragment() {
        return new AlbumProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, R.id.addPhoto, Menu.NONE, R.string.ADD_PHOTO).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.addPhoto) {
            getPhotoUploader().uploadPhoto(this, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!getPhotoUploader().handleActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private PhotoUploader getPhotoUploader() {
        if (photoUploader == null) {
            photoUploader = new PhotoUploader(getIdFromExtras());
        }
        return photoUploader;
    }
}
