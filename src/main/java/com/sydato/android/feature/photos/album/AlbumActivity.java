package com.sydato.android.feature.photos.album;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.AlbumProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A guide's photo album: its photos, and adding one (the album's fragment offers it). */
public class AlbumActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        // The guide id is narrowed to int, and the activity title is passed as text.
        return new AlbumProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}
