/*
 * Drives the home feed list by mapping each feed item class to a card view and layout. It loads
 * items for one space and an optional location from the shared repository and filters out cards
 * the current settings hide. It then replaces the list with the result plus a trailing footer.
 * Events announce when loading starts and ends. The adapter is its own diff delegate, so a reload
 * redraws only guide and category cards whose data changed, plus any slot whose card type changed.
 */
package com.sydato.android.home.feed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.model.FooterItem;
import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.feed.model.HappeningNowGuidesItem;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.android.home.feed.model.InviteOnlyGuidesItem;
import com.sydato.android.home.feed.model.LoginItem;
import com.sydato.android.home.feed.model.MyGuidesItem;
import com.sydato.android.home.feed.model.NearbyGuidesItem;
import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.android.home.feed.model.PassphraseItem;
import com.sydato.android.home.feed.model.PublicGuidesItem;
import com.sydato.android.home.feed.model.RequestLocationAccessItem;
import com.sydato.android.home.feed.model.UpcomingGuidesItem;
import com.sydato.android.home.feed.view.CategoriesCard;
import com.sydato.android.home.feed.view.FeaturedGuideCard;
import com.sydato.android.home.feed.view.FooterItemView;
import com.sydato.android.home.feed.view.HappeningNowGuidesCard;
import com.sydato.android.home.feed.view.InviteOnlyGuidesCard;
import com.sydato.android.home.feed.view.LoginCard;
import com.sydato.android.home.feed.view.NearbyGuidesCard;
import com.sydato.android.home.feed.view.NoConnectionCard;
import com.sydato.android.home.feed.view.PassphraseCard;
import com.sydato.android.home.feed.view.PublicGuidesCard;
import com.sydato.android.home.feed.view.RequestLocationAccessCard;
import com.sydato.android.home.feed.view.UpcomingGuidesCard;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.android.util.AccountUtil;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.bindableadapter.Delegate;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.repository.Repository;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;

import java.util.List;

public class HomeFeedAdapter extends DelegateAdapter<HomeFeedItem> implements BindableAdapter.DiffDelegate<HomeFeedItem> {

    private final Context context;
    /**
     * Comes from HomeFeedManager's static repository, so every adapter reads from the same
     * instance.
     */
    private final Repository<HomeKey, HomeFeedItem> repository;
    /**
     * Built once from the constructor's space and location and kept final, so showing a different
     * location needs a new adapter.
     */
    private final HomeKey homeKey;

    public HomeFeedAdapter(Context context, Space space, @Nullable LatLng latLng) {
        this.context = context;

        // Each delegate pairs an item class with the card view class and layout used to render it.
        this.registerDelegate(new Delegate<>(PublicGuidesItem.class, PublicGuidesCard.class, R.layout.home_feed_public_guides));
        this.registerDelegate(new Delegate<>(NoConnectionItem.class, NoConnectionCard.class, R.layout.home_feed_no_connection));
        this.registerDelegate(new Delegate<>(FooterItem.class, FooterItemView.class, R.layout.home_feed_footer));
        this.registerDelegate(new Delegate<>(UpcomingGuidesItem.class, UpcomingGuidesCard.class, R.layout.home_feed_upcoming_guides));
        this.registerDelegate(new Delegate<>(PassphraseItem.class, PassphraseCard.class, R.layout.home_feed_passphrase));
        this.registerDelegate(new Delegate<>(InviteOnlyGuidesItem.class, InviteOnlyGuidesCard.class, R.layout.home_feed_invite_only_guides));
        this.registerDelegate(new Delegate<>(LoginItem.class, LoginCard.class, R.layout.home_feed_login));
        this.registerDelegate(new Delegate<>(FeaturedGuideItem.class, FeaturedGuideCard.class, R.layout.home_feed_featured_guide));
        this.registerDelegate(new Delegate<>(CategoriesItem.class, CategoriesCard.class, R.layout.home_feed_categories));
        this.registerDelegate(new Delegate<>(HappeningNowGuidesItem.class, HappeningNowGuidesCard.class, R.layout.home_feed_happening_now_guides));
        this.registerDelegate(new Delegate<>(RequestLocationAccessItem.class, RequestLocationAccessCard.class, R.layout.home_feed_request_location_access));
        this.registerDelegate(new Delegate<>(NearbyGuidesItem.class, NearbyGuidesCard.class, R.layout.home_feed_nearby_guides));
        // Registering itself makes the adapter's diffing use areItemsTheSame and
        // areContentsTheSame below.
        this.setDiffDelegate(this);

        this.homeKey = new HomeKey(space, latLng);
        this.repository = HomeFeedManager.getRepository(context);
    }

    /**
     * showLoading is carried in the start event, and forceFetch switches the request from
     * repository.get to repository.fetch for the same key.
     */
    public void refresh(boolean showLoading, boolean forceFetch) {
        new HomeLoadingStartedEvent(showLoading).postSticky();
        Observable<HomeFeedItem> repositoryRequest = forceFetch
            ? repository.fetch(homeKey)
            : repository.get(homeKey);

        // Each filter rejects only the one card type it tests. Passphrase, login and
        // location-access cards pass only when their preference or build check allows it, and
        // my-guides items are always removed. toList waits for the stream to finish, so the list
        // is replaced once rather than once per item.
        repositoryRequest
            .filter(item -> item instanceof PassphraseItem ? HomePreferencesUtil.shouldShowPassphraseCard(context) : true)
            .filter(item -> item instanceof LoginItem ? Build.isLoginEnabled(context) && AccountUtil.isGuidebookLoginEnabled() : true)
            .filter(item -> item instanceof RequestLocationAccessItem ? HomePreferencesUtil.shouldShowRequestLocationAccessCard(context) : true)
            .filter(item -> !(item instanceof MyGuidesItem))
            .toList()
            .subscribe(new SingleObserver<List<HomeFeedItem>>() {
                @Override
                public void onSubscribe(Disposable d) {}
                @Override
                public void onSuccess(List<HomeFeedItem> homeFeedItems) {
                    // The footer is appended after setItems so it always ends the feed, even when
                    // every item was filtered out.
                    setItems(homeFeedItems);
                    addItem(new FooterItem());
                    new HomeLoadingCompleteEvent().post();
                }
                @Override
                public void onError(Throwable e) {
                    // On failure the current items stay as they are, but the completion event is
                    // still posted so listeners of the start event get a matching end.
                    e.printStackTrace();
                    new HomeLoadingCompleteEvent().post();
                }
            });
    }

    /**
     * Items of different card types never match. Guide and category items match only when equal,
     * so a changed guide list counts as a new item. Any other pair with the same card type
     * matches.
     */
    @Override
    public boolean areItemsTheSame(HomeFeedItem oldItem, HomeFeedItem newItem) {
        if (oldItem.getCardType().equals(newItem.getCardType())) {
            if (oldItem instanceof GuidesItem || oldItem instanceof CategoriesItem) {
                return oldItem.equals(newItem); // We only want to do cellular comparison with guides and categories.
            }

            return true; // No updating other cards on reload, so return true unless different card type.
        }
        return false;
    }

    /**
     * Mirrors areItemsTheSame, so non-guide cards of an unchanged type report equal contents and
     * are not rebound on reload.
     */
    @Override
    public boolean areContentsTheSame(HomeFeedItem oldItem, HomeFeedItem newItem) {
        if (oldItem.getCardType().equals(newItem.getCardType())) {
            if (oldItem instanceof GuidesItem || oldItem instanceof CategoriesItem) {
                return oldItem.equals(newItem); // We only want to do cellular comparison with guides and categories.
            }

            return true; // No updating other cards on reload, so return true unless different card type.
        }
        return false;
    }
}
