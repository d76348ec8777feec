/*
 * Renders a menu-item card that previews points of interest from one category, and behaves
 * according to the card's display type. setItem drives everything after the superclass binds the
 * card: setListItems queries the POIs and inflates one row for each, setViewMoreText labels the
 * view-more button, and setSelectorBackground toggles the pressed background. In the low type the
 * list and button are hidden and the card keeps the superclass click and icon behaviour. In medium
 * and high types rows take over, and high rows show an image, a description and the name as
 * subtext. The child views must be bound in onFinishInflate before setItem runs.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.chat.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.util.DisplayUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CustomListCardView extends MenuItemCardView {

    private LayoutInflater inflater;
    private TextView viewMore;
    private ViewGroup listContainer;
    private View selectorBackground;

    public CustomListCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    private void addItem(final GuidePoi item, MenuItemCard card) {
        View contentItemView = createItemView(card);
        // The poi URL is built once per row and captured by the click listener together with the
        // item's name.
        final String url = getUrl(item.getId());
        contentItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToUrl(url, item.getName());
            }
        });

        TextView name = (TextView) contentItemView.findViewById(R.id.name);
        TextView description = (TextView) contentItemView.findViewById(com.sydato.apps.gac.android.R.id.description);
        ImageView icon = (ImageView) contentItemView.findViewById(com.sydato.android.R.id.imageIcon);
        TextView subText = (TextView) contentItemView.findViewById(com.sydato.android.R.id.subtext);
        View rowDivider = contentItemView.findViewById(com.sydato.android.R.id.rowDivider);

        // High rows use the name only as subtext and hide the title and row divider; other rows
        // show just the name, with icon, description and subtext hidden.
        if (card.isDisplayTypeHigh()) {
            setName(name, null);
            setImageIcon(icon, item.getImageString());
            setDescriptionText(description, item.getDescription());
            setSubText(subText, item.getName());
            if (rowDivider != null) {
                rowDivider.setVisibility(GONE);
            }
        } else {
            setName(name, item.getName());
            setImageIcon(icon, null);
            setDescriptionText(description, null);
            setSubText(subText, "");
        }

        listContainer.addView(contentItemView);
    }

    private List<GuidePoi> createCardContent(GuideMenuItem item, MenuItemCard card) {
        // Reads the menu item's "category" parameter and keeps POIs whose Categories column equals
        // it exactly, ranked ascending; high cards take at most 2 rows, every other type at most
        // 3.
        String categoryName = getMenuItemParameter(item, "category");

        QueryBuilder<GuidePoi> poiListQueryBuilder = Persistence.GUIDE_SESSION.get(guideId).getGuidePoiDao().queryBuilder();
        poiListQueryBuilder.where(GuidePoiDao.Properties.Categories.eq(categoryName));
        poiListQueryBuilder.orderAsc(GuidePoiDao.Properties.Rank);
        poiListQueryBuilder.limit(card.isDisplayTypeHigh() ? 2 : 3);

        return poiListQueryBuilder.list();
    }

    /**
     * Builds a full-width keyline whose height comes from row_divider_height, indented 75dp on the
     * left with 10dp above and below, with dp values converted to pixels for the screen density.
     */
    private View createDivider() {
        // create the divider view
        final ImageView divider = new ImageView(getContext());
        final int marginVertical = DisplayUtil.dpToPx(getContext(), 10);
        final int marginLeft = DisplayUtil.dpToPx(getContext(), 75);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(com.sydato.android.R.dimen.row_divider_height));
        params.setMargins(marginLeft, marginVertical, 0, marginVertical);

        divider.setLayoutParams(params);
        divider.setBackgroundResource(com.sydato.android.R.color.row_keyline);

        return divider;
    }

    private View createItemView(MenuItemCard card) {
        // Medium cards use the basic list row layout and all other types use the custom row;
        // inflating with a null parent means the row's root layout_ attributes are not applied and
        // the container supplies default parameters.
        if (card.isDisplayTypeMedium()) {
            return inflater.inflate(com.sydato.android.R.layout.item_menuitem_card_basic_list_item, null);
        }
        return inflater.inflate(com.sydato.android.R.layout.item_menuitem_card_custom_list_item, null);
    }

    private String getUrl(long poiId) {
        return "gb://guide/" + guideId + "/poi/?id=" + poiId;
    }

    private void setDescriptionText(TextView description, String text) {
        if (!TextUtils.isEmpty(text) && description != null) {
            try {
                // Strips anything shaped like a tag with a regex, so "<p>Open daily</p>" becomes
                // "Open daily".
                description.setText(text.replaceAll("<[^>]+>", "").trim());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if(description != null) {
            // Visibility is judged on the raw text, before tags are removed.
            description.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private void setImageIcon(ImageView imageIcon, String imagePath) {
        // An image is loaded only when the product identifier, the path and the view all exist;
        // the path is resolved to a file URI inside the product's guide bundle and scaled to fit,
        // with a transparent placeholder and no fade.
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
        listContainer.setVisibility(card.isDisplayTypeLow() ? GONE : View.VISIBLE);

        if (card.isDisplayTypeLow()) {
            return;
        }

        // The card id is looked up as a guide menu item; with no such item the container keeps
        // whatever rows it already had.
        GuideMenuItem item = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId).getItem(card.getId());

        if (item == null) {
            return;
        }

        List<GuidePoi> content = createCardContent(item, card);
        // Clearing first stops a rebind of the same view from stacking duplicate rows.
        listContainer.removeAllViews();
        for (int index = 0; index < content.size(); index++) {
            GuidePoi contentItem = content.get(index);
            // On high cards with more than one row, a divider goes in just before the last row;
            // with the 2-row limit that gives row, divider, row.
            if(content.size() > 1 && index == content.size() - 1 && card.isDisplayTypeHigh()) {
                listContainer.addView(createDivider());
            }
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

    private void setSubText(TextView subText, String string) {
        // Text is set only when non-empty; medium rows pass "" so the subtext is simply hidden.
        if (subText != null && !TextUtils.isEmpty(string)) {
            subText.setText(string);
        }
        if (subText != null) {
            subText.setVisibility(TextUtils.isEmpty(string) ? View.GONE : View.VISIBLE);
        }
    }

    private void setViewMoreText(MenuItemCard card) {
        String cardTitle = card.getTitle();
        String viewMoreText;

        if(card.isDisplayTypeHigh()) {
            // High cards format VIEW_ALL_CARD_CONTENT with the card title; other types use the
            // plain VIEW_MORE text.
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
        // Only low cards hand the tap to the superclass; for other types a tap on the card itself
        // does nothing here, and the rows handle their own taps.
        if(card.isDisplayTypeLow()) {
            super.onCardClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds the child views that the setters dereference without null checks, so setItem must
        // not run before inflation finishes.
        viewMore = (TextView) findViewById(com.sydato.apps.gac.android.R.id.viewMore);
        listContainer = (ViewGroup) findViewById(com.sydato.android.R.id.listContainerView);
        selectorBackground = findViewById(com.sydato.android.R.id.selectorBackground);
        viewMore.setOnClickListener(viewMoreClickListener);
    }

    @Override
    protected void setIcon(MenuItemCard card) {
        // The card-level icon is set by the superclass only for low cards.
        if(card.isDisplayTypeLow()) {
            super.setIcon(card);
        }
    }

    @Override
    public void setItem(MenuItemCard card) {
        // A null card is ignored and leaves the current content untouched.
        if(card == null) {
            return;
        }

        super.setItem(card);

        setListItems(card);
        setViewMoreText(card);
        setSelectorBackground(card);
    }
}
