package com.sydato.android.app.activity.menuitem_card;

import android.text.TextUtils;

import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.guide.GuideMenuItem;

/**
 * A menu item as a card of the guide's card home. A folder or custom list shows its first items: with their images
 * (high) when the card has an image of its own, else as a plain list (medium); any other module is a plain card (low).
 */
public class MenuItemCard {

    private final GuideMenuItem item;

    public MenuItemCard(GuideMenuItem item) {
        this.item = item;
    }

    /**
     * Only folders and custom lists show their items on the card.
     */
    private boolean showsItems() {
        return MenuItemsPersistence.PURPOSE_FOLDER.equals(item.getPurpose())
                || MenuItemsPersistence.PURPOSE_CUSTOM_LIST.equals(item.getPurpose());
    }

    /**
     * For any item exactly one of high, medium and low is true. A null or empty image counts as no
     * image.
     */
    public boolean isDisplayTypeHigh() {
        return showsItems() && !TextUtils.isEmpty(item.getImage());
    }

    public boolean isDisplayTypeMedium() {
        return showsItems() && TextUtils.isEmpty(item.getImage());
    }

    public boolean isDisplayTypeLow() {
        return !showsItems();
    }

    public long getId() {
        return item.getId();
    }

    public String getTitle() {
        return item.getName();
    }

    public GuideMenuItem getItem() {
        return item;
    }
}
