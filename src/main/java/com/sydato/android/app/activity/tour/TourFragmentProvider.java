/*
 * Builds the tour overview fragment for the router. The guide id and the intent's "id" string
 * extra go into the fragment's arguments. When its view is created, the fragment inflates the
 * overview layout and hands it the tour id parsed from that string.
 */
package com.sydato.android.app.activity.tour;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.util.router.FragmentResolver;

/** The tour's overview as a fragment of the guide's container. */
public class TourFragmentProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        // The tour id travels as a string and is only parsed when the view is created.
        arguments.putString("id", intent.getStringExtra("id"));
        TourFragment fragment = new TourFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static class TourFragment extends ModuleFragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout's root must be a TourOverviewContainerView, or the cast throws a
            // ClassCastException.
            TourOverviewContainerView overview = (TourOverviewContainerView) inflater.inflate(R.layout.activity_tour, container, false);
            String id = requireArguments().getString("id");
            // A missing or empty id gives tour id 0, which the overview map treats as no tour. A
            // non-numeric id makes Long.parseLong throw a NumberFormatException.
            overview.setTourId(TextUtils.isEmpty(id) ? 0 : Long.parseLong(id));
            return overview;
        }
    }
}
