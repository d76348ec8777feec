/*
 * Builds the inbox fragment, with the guide id and the inbox id as its arguments.
 */
package com.sydato.android.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.InboxFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.util.router.FragmentResolver;

/** A guide's inbox (the intent's id) as a fragment. */
public class InboxProvider implements FragmentResolver.FragmentProvider {

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        // a guide's inbox URI names it by "i"
        arguments.putInt(InboxFragment.INBOX_ID, (int) intent.getLongExtra(ModuleActivity.ID, intent.getLongExtra("i", -1)));
        InboxFragment fragment = new InboxFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
