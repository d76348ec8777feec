/*
 * A scrolling wrapper around one MenuItemsView, filled from the menu-items persistence of the
 * hosting ModuleActivity's guide. A refresh asks persistence for the current folder's items and
 * the current item. Tapping a folder makes it the current folder and refreshes; any other tap goes
 * to the item listener. up moves the current folder to its parent. Folder state lives in
 * persistence, so each refresh reads it again.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

/** The guide's menu in the drawer: a tap on a folder opens it, on an item tells the listener. */
public class MenuView extends ScrollView {

    private final MenuItemsView itemsView;
    private MenuItemsView.ItemListener itemListener;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsView = new MenuItemsView(context, null);
        addView(itemsView);
    }

    private MenuItemsPersistence persistence() {
        // The view's context must be a ModuleActivity, or this cast throws.
        return Persistence.MENU_ITEMS_PERSISTENCE.get(((ModuleActivity) getContext()).guideId);
    }

    public void setItemListener(MenuItemsView.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rows are built each time the view is attached, so they reflect the folder persistence
        // holds at that moment.
        refreshItems();
    }

    public void refreshItems() {
        GuideMenuItem current = persistence().getCurrentItem();
        itemsView.setItems(persistence().getCurrentItems(), current == null ? null : current.getId(), itemId -> {
            GuideMenuItem item = persistence().getItem(itemId);
            // An id with no stored item is handed to the listener like a plain item.
            if (item != null && MenuItemsPersistence.PURPOSE_FOLDER.equals(item.getPurpose())) {
                persistence().setCurrentFolder(itemId);
                refreshItems();
            } else if (itemListener != null) {
                // With no listener set, taps on plain items do nothing.
                itemListener.onItemClicked(itemId);
            }
        });
    }

    public void refreshFolder() {
        refreshItems();
    }

    /** Opens the folder above the open one; false at the top. */
    public boolean up() {
        GuideMenuItem folder = persistence().getCurrentFolder();
        if (folder == null) return false;
        // A folder whose parent is null opens the root; a parent of 7 makes folder 7 current.
        persistence().setCurrentFolder(folder.getParentId() == null ? null : folder.getParentId().longValue());
        refreshItems();
        return true;
    }
}
