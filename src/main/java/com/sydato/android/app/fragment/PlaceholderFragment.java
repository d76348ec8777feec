/*
 * Fills a screen slot with a not-supported message.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.buildType.Build;

/** Stands in the guide's screen for a menu item this app can't show. */
public class PlaceholderFragment extends ModuleFragment {

    /**
     * The guide id goes in as an int under GuideParams.GUIDE_ID, the same key and type MapFragment
     * reads.
     */
    public static Fragment create(int guideId) {
        Bundle arguments = new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare TextView is the whole view, holding Build's not-supported string for this
        // context.
        TextView text = new TextView(requireContext());
        text.setText(Build.getStringModNotSupported(requireContext()));
        return text;
    }
}
