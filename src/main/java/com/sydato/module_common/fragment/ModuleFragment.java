package com.sydato.module_common.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;

/** A module's fragment, for the guide its arguments name ({@link GuideParams}). */
public class ModuleFragment extends Fragment {

    protected Guide guide;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (guide == null) {
            guide = new GuideParams(getArguments()).getGuide();
        }
    }

    /** Shows the guide. */
    public void init(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }
}
