/*
 * An admin tool, gated by MOBILE_ADMIN, that opens the sessions editor for the menu item's guide.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.models.GBPermission;
import com.sydato.persistence.guide.GuideMenuItem;

/** Opens the guide's sessions to edit them. */
public class ScheduleAction extends PermissionedAdminToolsAction {

    public ScheduleAction(GuideMenuItem menuItem, String title, String subtitle) {
        super(menuItem, title, subtitle);
    }

    @Override
    public GBPermission getRequiredPermission() {
        return GBPermission.MOBILE_ADMIN;
    }

    @Override
    public void launchAction(Context c) {
        // The menu item's boxed guide id is unboxed with intValue, so it must not be null.
        AdminSessionsActivity.start(c, menuItem.getGuideId().intValue());
    }
}
