package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.router.UriLauncher;

/** A card of the guide's card home: its title, and a tap opens its module (or its folder's cards). */
public abstract class MenuItemCardView extends LinearLayout {

    protected MenuItemCard card;
    protected long guideId;
    protected String productIdentifier;
    private TextView title;

    /**
     * The context must be a ModuleActivity, since the guide id and product identifier are read
     * from it here.
     */
    public MenuItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ModuleActivity activity = (ModuleActivity) context;
        guideId = activity.guideId;
        productIdentifier = activity.guide.getProductIdentifier();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every card layout needs a view with the id title, because setItem writes to it.
        title = findViewById(R.id.title);
        setOnClickListener(v -> onCardClick());
    }

    public void setItem(MenuItemCard card) {
        this.card = card;
        title.setText(card.getTitle());
        setIcon(card);
    }

    /** The card's own image; the cards show none beyond their items' (a plain card shows its title only). */
    protected void setIcon(MenuItemCard card) {
    }

    protected void onCardClick() {
        cardClick();
    }

    /** Opens the card's folder or module. */
    protected void cardClick() {
        // Folders open a nested card home. Any other item, custom lists included, opens its URL.
        if (isFolder(card.getId())) {
            navigateToFolder(card.getId());
        } else {
            navigateToUrl(card.getItem().getUrl(), card.getTitle());
        }
    }

    /**
     * The item is looked up again in the guide's menu items, and one that isn't found there is not
     * a folder.
     */
    protected boolean isFolder(long itemId) {
        GuideMenuItem item = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId).getItem(itemId);
        return item != null && MenuItemsPersistence.PURPOSE_FOLDER.equals(item.getPurpose());
    }

    protected void navigateToFolder(long folderId) {
        MenuItemCardHomeActivity.start(getContext(), (int) guideId, folderId);
    }

    protected void navigateToUrl(String url, String name) {
        UriLauncher.launch(url, getContext());
    }

    /** A parameter of the item's URI (a custom list's "category"). */
    protected String getMenuItemParameter(GuideMenuItem item, String name) {
        // Returns null when the item has no URL or its URL lacks the parameter.
        return item.getUrl() == null ? null : Uri.parse(item.getUrl()).getQueryParameter(name);
    }
}
