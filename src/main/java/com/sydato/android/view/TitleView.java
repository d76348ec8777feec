/*
 * Sets the container activity's title from the persisted menu state each time refresh is called.
 */
package com.sydato.android.view;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

/** The guide screen's title: the open module's name, or the guide's. */
public class TitleView {

    private final ContainerActivity activity;

    private TitleView(ContainerActivity activity) {
        this.activity = activity;
    }

    public static TitleView create(ContainerActivity activity) {
        return new TitleView(activity);
    }

    public void refresh() {
        // The current menu item's name wins, and a null item falls back to the guide's name. This
        // reads the activity's guideId and guide fields, so both must be set before refresh.
        GuideMenuItem item = Persistence.MENU_ITEMS_PERSISTENCE.get(activity.guideId).getCurrentItem();
        activity.setTitle(item != null ? item.getName() : activity.guide.getName());
    }
}
