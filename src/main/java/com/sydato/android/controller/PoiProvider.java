/*
 * Builds the details screen of one POI. It calls DetailsFragment.newInstance with the guide id and
 * the long read under ModuleActivity.ID from the intent's extras. The title is not used.
 */
package com.sydato.android.controller;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.guide.details.DetailsFragment;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.util.Util1;
import com.sydato.util.router.FragmentResolver;

/** A POI (the intent's "id") as a fragment, for a guide's container. */
public class PoiProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        return DetailsFragment.newInstance(2, guideId, Util1.getLong(ModuleActivity.ID, intent.getExtras()));
    }
}
