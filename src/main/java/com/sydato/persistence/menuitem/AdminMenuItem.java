package com.sydato.persistence.menuitem;

import com.sydato.persistence.guide.GuideMenuItem;

/** The guide menu's entry for the admin tools (id 0), shown to the guide's admins. */
public class AdminMenuItem extends GuideMenuItem {

    public static final String PURPOSE_ADMIN = "Admin";

    public AdminMenuItem(int guideId) {
        super(0L, (long) guideId, "Admin", PURPOSE_ADMIN, -1, "gb://guide/" + guideId + "/admin", null, null);
    }
}
