/*
 * Builds the Google map fragment. All of the intent's extras are copied into the fragment's
 * arguments along with the guide id, and the fragment's view passes those arguments to
 * GoogleMapsFragmentView.
 */
package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.view.GoogleMapsFragmentView;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.util.router.FragmentResolver;

/** The guide's Google map, with the pins its intent names (GoogleMapsFragmentView), as a fragment. */
public class GoogleMapsProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        // The copy leaves the intent's own bundle unchanged. With no extras, the arguments hold
        // only the guide id.
        Bundle arguments = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        GoogleMapsFragment fragment = new GoogleMapsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static class GoogleMapsFragment extends ModuleFragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_google_maps, container, false);
            // The view object is not kept. It gets the inflated layout, the inherited guide field,
            // the arguments and the saved state.
            new GoogleMapsFragmentView(requireActivity(), view, guide, requireArguments(), savedInstanceState);
            return view;
        }
    }
}
