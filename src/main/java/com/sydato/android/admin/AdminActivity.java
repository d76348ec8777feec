package com.sydato.android.admin;

import androidx.fragment.app.Fragment;

import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.permissions.PermissionManager;

/** The guide's admin tools; the user's permissions in the guide are checked each time it shows. */
public class AdminActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        // The guide id is narrowed to int for the provider.
        return new AdminFragmentProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so permissions that changed while the screen was away are
        // checked again.
        PermissionManager.getInstance().checkPermissions(guide);
    }
}
