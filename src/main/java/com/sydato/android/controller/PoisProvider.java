package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.util.router.FragmentResolver;

/** A custom list or category of POIs (the intent's "category", shown as a grid when its "grid" says so) as a fragment. */
public class PoisProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        // Only the guide, category and grid flag reach the fragment; other extras and the title
        // are dropped.
        Bundle arguments = new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        arguments.putString(PoisFragment.CATEGORY, intent.getStringExtra(PoisFragment.CATEGORY));
        // A missing grid extra means a plain list.
        arguments.putBoolean(PoisFragment.GRID, intent.getBooleanExtra(PoisFragment.GRID, false));
        PoisFragment fragment = new PoisFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
