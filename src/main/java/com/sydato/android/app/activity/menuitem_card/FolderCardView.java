/*
 * Renders a menu-item card for a folder, previewing up to three of its child menu items in rank
 * order. setItem lets the superclass bind the card, then fills the list, labels the view-more
 * button and toggles the selector background. Low display types show no list and keep the
 * superclass click and icon behaviour. Other types list child rows, with icons only on high cards.
 * Each row decides on tap whether to open a subfolder or follow the item's URL.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.chat.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FolderCardView extends MenuItemCardView {

    private LayoutInflater inflater;
    private TextView viewMore;
    private ViewGroup listContainer;
    private View selectorBackground;

    public FolderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    private void addItem(final GuideMenuItem item, MenuItemCard card) {
        View contentItemView = createItemView();

        contentItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the item is a folder is checked when the row is tapped, not when it is
                // built; folders go to navigateToFolder, and other items navigate to their URL
                // with the item's name.
                boolean isFolder = isFolder(item.getId());
                if (isFolder) {
                    navigateToFolder(item.getId());
                } else {
                    navigateToUrl(item.getUrl(), item.getName());
                }
            }
        });

        TextView name = (TextView) contentItemView.findViewById(R.id.name);
        ImageView icon = (ImageView) contentItemView.findViewById(com.sydato.android.R.id.imageIcon);
        // Only high cards pass the image path; null hides the icon.
        boolean shouldDisplayIcon = card.isDisplayTypeHigh();

        setName(name, item.getName());
        setImageIcon(icon,  (shouldDisplayIcon ? item.getImage() : null));

        listContainer.addView(contentItemView);
    }

    private List<GuideMenuItem> createCardContent(GuideMenuItem item, MenuItemCard card) {
        long parentId = item.getId();

        QueryBuilder<GuideMenuItem> querybuilder = Persistence.GUIDE_SESSION.get(guideId).getGuideMenuItemDao().queryBuilder();
        // Children are the menu items of the same guide whose ParentId is the card's menu item id,
        // ranked ascending and capped at 3 whatever the display type.
        querybuilder.where(GuideMenuItemDao.Properties.GuideId.eq(guideId), GuideMenuItemDao.Properties.ParentId.eq(parentId));
        querybuilder.orderAsc(GuideMenuItemDao.Properties.Rank);
        querybuilder.limit(3);

        return querybuilder.list();
    }

    private View createItemView() {
        // Every row uses the basic list layout; with a null parent the row's root layout_
        // attributes are not applied.
        return inflater.inflate(com.sydato.android.R.layout.item_menuitem_card_basic_list_item, null);
    }

    private void setImageIcon(ImageView imageIcon, String imagePath) {
        // Loads only when the product identifier, the path and the view all exist, resolving the
        // path inside the product's guide bundle and fitting it with a transparent placeholder and
        // no fade.
        if (!TextUtils.isEmpty(productIdentifier) && !TextUtils.isEmpty(imagePath) && imageIcon != null) {
            Uri fileUri = GuideBundleFactory.get(productIdentifier, getContext()).getFileUri(imagePath);

            RequestCreator requestCreator = Picasso.with(getContext().getApplicationContext()).load(fileUri);
            requestCreator.fit();
            requestCreator.placeholder(com.sydato.android.R.drawable.trans);
            requestCreator.noFade();
            requestCreator.into(imageIcon);
        }
        if (imageIcon != null) {
            imageIcon.setVisibility(TextUtils.isEmpty(imagePath) ? View.GONE : View.VISIBLE);
        }
    }

    private void setListItems(MenuItemCard card) {
        // Low cards skip the list; unlike the custom list card, this does not change the
        // container's visibility.
        if (card.isDisplayTypeLow()) {
            return;
        }

        GuideMenuItem item = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId).getItem(card.getId());

        // With no menu item for the card id, the current rows are left as they are.
        if (item == null) {
            return;
        }

        List<GuideMenuItem> content = createCardContent(item, card);
        // Clearing first stops a rebind from stacking duplicate rows.
        listContainer.removeAllViews();
        for (int i = 0; i < content.size(); i++) {
            GuideMenuItem contentItem = content.get(i);
            addItem(contentItem, card);
        }
    }

    private void setName(TextView name, String text) {
        if(name != null) {
            name.setText(text);
            name.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private void setSelectorBackground(MenuItemCard card) {
        selectorBackground.setVisibility(card.isDisplayTypeLow() ? View.VISIBLE : View.GONE);
    }

    private void setViewMoreText(MenuItemCard card) {
        String cardTitle = card.getTitle();
        String viewMoreText;

        if(card.isDisplayTypeHigh()) {
            // High cards format VIEW_ALL_CARD_CONTENT with the card title; other types get
            // VIEW_MORE, and low cards hide the button.
            viewMoreText = getResources().getString(com.sydato.android.R.string.VIEW_ALL_CARD_CONTENT, cardTitle);
        } else {
            viewMoreText = getResources().getString(com.sydato.android.R.string.VIEW_MORE);
        }

        viewMore.setVisibility(card.isDisplayTypeLow() ? GONE : View.VISIBLE);
        viewMore.setText(viewMoreText);
    }

    private View.OnClickListener viewMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cardClick();
        }
    };

    @Override
    protected void onCardClick() {
        // Only low cards pass the tap to the superclass; otherwise the rows handle their own taps.
        if(card.isDisplayTypeLow()) {
            super.onCardClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds the children that the setters use without null checks, so this must finish before
        // setItem is called.
        viewMore = (TextView) findViewById(com.sydato.apps.gac.android.R.id.viewMore);
        listContainer = (ViewGroup) findViewById(com.sydato.android.R.id.listContainerView);
        selectorBackground = findViewById(com.sydato.android.R.id.selectorBackground);
        viewMore.setOnClickListener(viewMoreClickListener);
    }

    @Override
    protected void setIcon(MenuItemCard card) {
        if(card.isDisplayTypeLow()) {
            super.setIcon(card);
        }
    }

    @Override
    public void setItem(MenuItemCard card) {
        // A null card is ignored.
        if(card == null) {
            return;
        }

        super.setItem(card);

        setListItems(card);
        setViewMoreText(card);
        setSelectorBackground(card);
    }
}
