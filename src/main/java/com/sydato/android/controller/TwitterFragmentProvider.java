package com.sydato.android.controller;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/** The guide's Twitter module as a fragment: no screen of it is in this build (README), so an empty one. */
public class TwitterFragmentProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        // A plain Fragment with no view, so the container shows an empty page.
        return new Fragment();
    }
}
