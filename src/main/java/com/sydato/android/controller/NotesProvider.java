/*
 * Builds the notes screen for a guide: a NotesFragment whose only argument is the guide id, stored
 * under GuideParams.GUIDE_ID. The intent and title are not read.
 */
package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.NotesFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.util.router.FragmentResolver;

/** The user's notes of the guide as a fragment. */
public class NotesProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        // The guide id travels in the fragment's arguments, so Android keeps it when it recreates
        // the fragment.
        Bundle arguments = new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
