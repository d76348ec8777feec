package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.feature.photos.gallery.GalleryFragment;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.util.router.FragmentResolver;

/** A photo album (the intent's id) as a gallery. */
public class AlbumProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt("album_id", (int) intent.getLongExtra(ModuleActivity.ID, -1));
        arguments.putLong("guide_id", guideId);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
