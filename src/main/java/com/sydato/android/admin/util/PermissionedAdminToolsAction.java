package com.sydato.android.admin.util;

import com.sydato.models.GBPermission;
import com.sydato.persistence.guide.GuideMenuItem;

/** An admin tool that only a user with its permission in the guide may use; it may act on one of the guide's menu items. */
public abstract class PermissionedAdminToolsAction extends AdminToolsAction {

    /**
     * The menu item the tool came from. Subclasses read its guide id and URL.
     */
    protected final GuideMenuItem menuItem;

    public PermissionedAdminToolsAction(GuideMenuItem menuItem, String title, String subtitle) {
        super(title, subtitle);
        this.menuItem = menuItem;
    }

    /**
     * AdminToolsListItemView shows the row only while the user holds this permission in the guide.
     */
    public abstract GBPermission getRequiredPermission();
}
