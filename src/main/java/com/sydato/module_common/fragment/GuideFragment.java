package com.sydato.module_common.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A fragment of the guide's container: it is given the guide once its view is made. */
public class GuideFragment extends ModuleFragment {

    /** Whether the container's toolbar casts a shadow over this fragment. */
    public boolean elevateToolbar() {
        return true;
    }

    protected boolean guideFragmentHasOptionsMenu() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(guideFragmentHasOptionsMenu());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (guide != null) {
            init(guide);
        }
    }
}
