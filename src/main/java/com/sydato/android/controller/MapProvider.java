package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MapFragment;
import com.sydato.android.model.MapParams;
import com.sydato.module_common.GuideParams;
import com.sydato.util.Util1;
import com.sydato.util.router.FragmentResolver;

/** A location on one of the guide's maps (the intent's MapParams) as a fragment. */
public class MapProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        // an int from MapParams, a long from a map's URI
        arguments.putInt(MapParams.MAP_ID, (int) Util1.getLong(MapParams.MAP_ID, intent.getExtras()));
        // The location id is narrowed to an int the same way.
        arguments.putInt(MapParams.LOCATION_ID, (int) Util1.getLong(MapParams.LOCATION_ID, intent.getExtras()));
        MapFragment fragment = new MapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
