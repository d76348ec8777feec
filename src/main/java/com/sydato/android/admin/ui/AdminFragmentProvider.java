/*
 * Gives the app's router the admin screen as a fragment. createFragment stores only the guide id
 * in the fragment's arguments. AdminFragment inflates the admin layout, calls trackAdminView once
 * for each view it creates, and asks for the guide's publish state each time it resumes.
 */
package com.sydato.android.admin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.util.router.FragmentResolver;

/** The admin tools of the guide ({@link AdminView}) as a fragment. */
public class AdminFragmentProvider implements FragmentResolver.FragmentProvider {

    public static class AdminFragment extends ModuleFragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cast relies on view_admin having AdminView as its root; onResume repeats the
            // same cast on requireView().
            AdminView view = (AdminView) inflater.inflate(R.layout.view_admin, container, false);
            view.trackAdminView();
            return view;
        }

        /** Back in view (after an edit, say), the guide's publish state is asked again. */
        @Override
        public void onResume() {
            super.onResume();
            ((AdminView) requireView()).refreshPublishState();
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(@NonNull Intent intent, int guideId, String title) {
        Bundle arguments = new Bundle();
        // The guide id goes in under GuideParams.GUIDE_ID, where ModuleFragment code can read it
        // from the arguments.
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        AdminFragment fragment = new AdminFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
