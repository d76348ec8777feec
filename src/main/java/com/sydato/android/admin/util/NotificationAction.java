/*
 * An admin tool, gated by MOBILE_ADMIN, that opens the announcements screen for one inbox of the
 * menu item's guide.
 */
package com.sydato.android.admin.util;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.admin.notifications.activity.AdminNotificationsActivity;
import com.sydato.models.GBPermission;
import com.sydato.persistence.guide.GuideMenuItem;

/** Opens the announcements of the guide's inbox (the menu item's "i"). */
public class NotificationAction extends PermissionedAdminToolsAction {

    public NotificationAction(GuideMenuItem menuItem, String title, String subtitle) {
        super(menuItem, title, subtitle);
    }

    @Override
    public GBPermission getRequiredPermission() {
        return GBPermission.MOBILE_ADMIN;
    }

    @Override
    public void launchAction(Context c) {
        // The inbox id is the "i" query parameter of the menu item's URL, passed as a string, so a
        // URL ending in "?i=12" gives "12"; with no URL or no such parameter it is null.
        String inboxId = menuItem.getUrl() == null ? null : Uri.parse(menuItem.getUrl()).getQueryParameter("i");
        AdminNotificationsActivity.start(c, menuItem.getGuideId().intValue(), inboxId);
    }
}
