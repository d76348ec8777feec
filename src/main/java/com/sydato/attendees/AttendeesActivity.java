package com.sydato.attendees;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A guide's attendee directory (its intent names the guide, as GuideParams write it). */
public class AttendeesActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        AttendeesFragment fragment = new AttendeesFragment();
        // The guide is passed on in the same extras, now as the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
