/*
 * If the guide's menu items include a notes-purpose item with a URL, registers an options-menu
 * delegate on the screen's menu observable. The delegate adds an always-shown icon item at the
 * caller's order. When that item is tapped, the delegate opens the notes URL through UriLauncher.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sydato.module_common.MenuDelegate;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.router.UriLauncher;

/** The "Notes" action of a screen, when the guide has the notes module: it opens the user's notes. */
public final class NotesMenuItem {

    private NotesMenuItem() {
    }

    public static void addIfHasNotes(final Activity activity, View view, long guideId,
                                     ModuleActivity.MenuObservable menuObservable, final int order, final int iconRes) {
        final GuideMenuItem notes = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId)
                .getMenuItemForPurpose(MenuItemsPersistence.PURPOSE_NOTES);
        // No notes item, or one without a URL, leaves the menu unchanged.
        if (notes == null || notes.getUrl() == null) {
            return;
        }
        menuObservable.register(new MenuDelegate() {

            // Set in onCreateOptionsMenu; it is compared by reference to recognise this delegate's
            // own item.
            private MenuItem item;

            @Override
            public void onCreateOptionsMenu(Menu menu) {
                item = menu.add(Menu.NONE, Menu.NONE, order, "Notes")
                        .setIcon(DrawableUtil.createVectorDrawable(activity, iconRes));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem selected) {
                // Taps on other items return false so that other handlers can take them; true only
                // when this item is tapped and UriLauncher reports a launch.
                return selected == item && UriLauncher.launch(notes.getUrl(), activity);
            }
        });
    }
}
