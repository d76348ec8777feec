package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.util.router.FragmentResolver;

/** A web page of the guide (the intent's "dataSource", with WebFragment's other settings) as a fragment. */
public class WebProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        // All of the intent's extras are copied, so WebFragment gets its data source and other
        // settings without the intent's Bundle being changed.
        Bundle arguments = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        // The guide id goes under both keys, the fragment's own and the common one.
        arguments.putInt(WebFragment.GUIDE_ID_KEY, guideId);
        Object toolbar = arguments.get(WebFragment.TOOLBAR_CONFIG_KEY);
        if (toolbar instanceof WebFragment.ToolbarConfig) {
            // the fragment reads the setting as the string of its number
            arguments.putString(WebFragment.TOOLBAR_CONFIG_KEY, String.valueOf(((WebFragment.ToolbarConfig) toolbar).ordinal()));
        }
        WebFragment fragment = new WebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
