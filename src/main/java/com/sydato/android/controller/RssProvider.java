/*
 * Builds the RSS screen: an RssFragment given the guide id and the feed URL copied from the
 * intent's RssFragment.URL extra. The title is ignored.
 */
package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.RssFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.util.router.FragmentResolver;

/** An RSS feed (the intent's "url") as a fragment. */
public class RssProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        // When the intent lacks the extra, getStringExtra yields null and null is stored under the
        // key.
        arguments.putString(RssFragment.URL, intent.getStringExtra(RssFragment.URL));
        RssFragment fragment = new RssFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
