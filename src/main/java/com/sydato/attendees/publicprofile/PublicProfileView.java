/*
 * Shows another user's profile: name, avatar, blurred cover image, job details, interests, contact
 * info and the connection, messaging and meeting actions. A caller hands a User to refresh, which
 * stores it and starts two loads: the interest list and a networking data fetch. When the fetch
 * returns, onAllNetworkingDataFetched may swap the user for a matching invitation or connection
 * record and decides whether the profile counts as private; refreshContent then redraws every
 * section from that state and lifts the opaque overlay. The fields user, isProfilePrivate and
 * isMessagingAllowed are shared by these steps, and the child views looked up in onFinishInflate
 * must exist before any of them runs. Removing a connection goes through a confirmation dialog, an
 * API call and a callback that updates the cache and posts a change event.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.InboundActionView;
import com.sydato.attendees.NetworkingApi;
import com.sydato.attendees.R;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.interest.InterestHelper;
import com.sydato.attendees.interest.Listener;
import com.sydato.attendees.util.AttendeeAnalyticsUtil;
import com.sydato.attendees.util.NetworkingUtil;
import com.sydato.models.Attendee;
import com.sydato.models.Interest;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.component.PillMultiViewAdapter;
import com.sydato.ui.component.PillRecyclerView;
import com.sydato.ui.component.filter.InterestFilterItem;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.BlurTransformation;
import com.sydato.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the networking fetch result through AsyncTaskNetworkingDataFetch.Listener and takes its
 * background colour from the app theme.
 */
public class PublicProfileView extends RelativeLayout implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    /**
     * Set in onAllNetworkingDataFetched to true when the shown user is absent from the fetched
     * attendee list. When true, the action views are hidden and the "info unavailable" panel may
     * show.
     */
    private boolean isProfilePrivate = false;
    /**
     * The constructor resets this to false, and refreshContent recomputes it as "connection status
     * is ACTIVE".
     */
    private boolean isMessagingAllowed = true;

    private ImageView avatar;
    private ImageView coverImage;
    private CalloutView calloutView;
    private NotConnectedTextView notConnectedView;
    private SendMessageButtonView sendMessageButton;
    private CreateMeetingButtonView createMeetingButton;
    private TextView name;
    private PublicProfileContactInfoView contactInfoView;
    /**
     * The profile being shown; set by refresh and possibly replaced by a richer invitation or
     * connection record after the fetch.
     */
    private User user;
    private NetworkingApi api;
    /**
     * Created only when a current user exists at construction time, so it may be null and is
     * checked before use.
     */
    private ConnectionCache connectionCache;
    private PublicProfileOutboundActionView publicProfileOutboundActionView;
    private InboundActionView publicProfileInboundActionView;
    private View removeConnectionButton;
    private View reportConnectionButton;
    private View socialContainer;
    private View userInfoUnavailable;
    private View loadingOverlay;
    // Opaque overlay covering the body until the profile content has been loaded
    private View loadingOverlayOpaque;
    private View jobContainer;
    private View interestsContainer;
    private View titleContanier;
    private View companyContainer;
    private TextView title;
    private TextView company;
    PillRecyclerView interestsRecyclerView;
    /**
     * Null only in layout-editor mode; otherwise it is the hosting activity, whose observable this
     * view registers with.
     */
    private final ObservableActivity activity;

    /**
     * Compares ids and returns false when either the current user or the given user is null.
     */
    private boolean isCurrentUser(User user) {
        return GlobalsUtil.CURRENT_USER != null && user != null && GlobalsUtil.CURRENT_USER.getId() == user.getId();
    }

    /**
     * Does nothing while no user is set, so the opaque overlay stays up until a user arrives. A
     * user that is not an Attendee is treated as having status NONE.
     */
    private void refreshContent() {
        if (this.user != null) {
            setView(this.user);

            boolean isUserMyself = isCurrentUser(this.user);
            Attendee.ConnectionStatus status = Attendee.ConnectionStatus.NONE;
            if (this.user instanceof Attendee) {
                status = ((Attendee) this.user).getConnectionStatus();
            }

            // Messaging is offered only for an ACTIVE connection; any other status, including a
            // null one, disables it.
            isMessagingAllowed = status == Attendee.ConnectionStatus.ACTIVE;

            // Viewing your own or a private profile hides all connection actions; otherwise each
            // action view redraws itself for this user.
            if (isUserMyself || isProfilePrivate) {
                publicProfileOutboundActionView.setVisibility(GONE);
                publicProfileInboundActionView.setVisibility(GONE);
                notConnectedView.setVisibility(GONE);
            } else {
                publicProfileOutboundActionView.refresh(this.user);
                publicProfileInboundActionView.refresh(this.user);
                notConnectedView.setContent(this.user);
            }

            // Example: private profile, not yourself, status NONE gives VISIBLE; the same profile
            // with an ACTIVE connection gives GONE.
            userInfoUnavailable.setVisibility(
                    isProfilePrivate && !isUserMyself && status == Attendee.ConnectionStatus.NONE ? VISIBLE : GONE);

            sendMessageButton.refresh(this.user);
            sendMessageButton.setGuideId(GlobalsUtil.GUIDE_ID);
            createMeetingButton.setGuide(GlobalsUtil.GUIDE);
            createMeetingButton.refresh(this.user);

            // Called after sendMessageButton.refresh, so the visibility set here is the last one
            // this method applies to the button.
            setMessagingAction(isMessagingAllowed);

            contactInfoView.setContent(this.user, isUserMyself);
            calloutView.setContent(this.user, isUserMyself);

            // Rebuilds the activity's options menu so it matches the user and status just applied.
            this.activity.invalidateOptionsMenu();
            this.loadingOverlayOpaque.setVisibility(GONE);
        }
    }

    /**
     * Field initializers such as activityObserver and interestHelper have already run when this
     * body starts, so the observer registered below is not null.
     */
    public PublicProfileView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
                // In the layout editor there is no real activity, so setup stops before the cast.
                if (isInEditMode()) {
            activity = null;
            return;
        }

        // The inflating context must be an ObservableActivity, or this cast fails.
        this.activity = (ObservableActivity) context;

        // Paired with the unregister in onDetachedFromWindow.
        this.activity.activityObservable.register(activityObserver);

        isMessagingAllowed = false;

        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);

        if (GlobalsUtil.CURRENT_USER != null) {
            connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
        }
    }

    /**
     * Both overrides only defer to the default Observer behaviour.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }
    };

    private void setAvatar(User user) {
        ActionBarUtil.setAvatar(getContext(), avatar, user.getAvatar(), user.getFirstName());
    }

    /**
     * The name-based colour is always set first, so the cover shows a solid colour when there is
     * no avatar URL or while the image loads. When a URL exists, the avatar is loaded through
     * Picasso, blurred and drawn over it.
     */
    private void setCoverImage(final User user) {
        final String avatarUrl = user.getAvatar();
        final int backgroundColor = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());
        coverImage.setBackgroundColor(backgroundColor);
        if (!TextUtils.isEmpty(avatarUrl)) {
            RequestCreator requestCreator = Picasso
                    .with(getContext())
                    .load(ActionBarUtil.addHttpToUrl(avatarUrl, getContext()));

            requestCreator.transform(new BlurTransformation(getContext()));
            requestCreator.into(coverImage);
        }
    }

    /**
     * A missing app profile leaves both values null, so both rows hide. Example: company "Acme"
     * and an empty title shows the company row, hides the title row and keeps the job container
     * visible.
     */
    private void setJobInfo(User user) {
        String company = null;
        String title = null;
        if (user.getAppProfile() != null) {
            company = user.getAppProfile().getCompany();
            title = user.getAppProfile().getPosition();
        }

        this.title.setText(title);
        this.company.setText(company);

        boolean hasCompany = company != null && !company.isEmpty();
        boolean hasTitle = title != null && !title.isEmpty();

        int companyVisibility = hasCompany ? VISIBLE : GONE;
        int titleVisibility = hasTitle ? VISIBLE : GONE;

        companyContainer.setVisibility(companyVisibility);
        titleContanier.setVisibility(titleVisibility);

        int jobContainerVisibility = (hasCompany || hasTitle) ? VISIBLE : GONE;
        jobContainer.setVisibility(jobContainerVisibility);
    }

    /**
     * Toggles the non-opaque overlay, which is also handed to the outbound action view in
     * onFinishInflate.
     */
    private void setLoading(boolean loading) {
        loadingOverlay.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * The parameter shadows the field of the same name, while the self check still reads the field
     * user.
     */
    private void setMessagingAction(boolean isMessagingAllowed) {
        boolean shouldAllowMessaging = !isCurrentUser(user) && isMessagingAllowed;
        sendMessageButton.setVisibility(shouldAllowMessaging ? VISIBLE : GONE);
    }

    private void setView(User user) {
        name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
        setAvatar(user);
        setCoverImage(user);
        setJobInfo(user);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
    }

    /**
     * Runs only after refresh has set a non-null user. The user is matched by legacy user id, and
     * an invitation record takes precedence: if both an invitation and a connection are found, the
     * invitation user is shown.
     */
    @Override
    public void onAllNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        User connectionUser = NetworkingUtil.getConnectionUser(result.getConnections(), user.getLegacyUserId());
        User invitationUser = NetworkingUtil.getInvitationUser(result.getInvitations(), user.getLegacyUserId());

        // The privacy flag is computed against the user before any swap below.
        isProfilePrivate = NetworkingUtil.getMatchingAttendee(result.getAttendees(), user) == null;

        if (invitationUser != null) {
            user = invitationUser;
        } else if (connectionUser != null) {
            user = connectionUser;
        }

        refreshContent();
    }

    /**
     * Removes the observer registered in the constructor so the activity stops calling back into a
     * detached view.
     */
    @Override protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = (ImageView) findViewById(R.id.avatar);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        name = (TextView) findViewById(R.id.name);

        loadingOverlay = findViewById(R.id.loadingOverlayPublicProfileView);
        loadingOverlayOpaque = findViewById(R.id.loadingOverlayPublicProfileViewOpaque);
        calloutView = (CalloutView) findViewById(R.id.calloutView);
        notConnectedView = (NotConnectedTextView) findViewById(R.id.notConnectedView);
        sendMessageButton = (SendMessageButtonView) findViewById(R.id.sendMessageButtonView);
        createMeetingButton = (CreateMeetingButtonView) findViewById(R.id.createMeetingButtonView);
        socialContainer = findViewById(R.id.socialContainer);

        contactInfoView = (PublicProfileContactInfoView)findViewById(R.id.contactInfo);
        userInfoUnavailable = findViewById(R.id.emptyUserInfo);
        publicProfileOutboundActionView = (PublicProfileOutboundActionView) findViewById(R.id.publicProfileOutboundActionView);
        // Shares the loading overlay so the outbound actions can show progress on this view.
        publicProfileOutboundActionView.setLoadingView(loadingOverlay);
        publicProfileInboundActionView = (InboundActionView) findViewById(R.id.publicProfileInboundActionView);

        removeConnectionButton = findViewById(R.id.removeConnectionAction);
        removeConnectionButton.setOnClickListener(view -> removeConnection());

        reportConnectionButton = findViewById(R.id.reportConnectionAction);
        reportConnectionButton.setOnClickListener(view -> reportConnection());

        jobContainer = findViewById(R.id.jobContainer);
        interestsContainer = findViewById(R.id.interestsContainer);
        titleContanier = findViewById(R.id.titleContainer);
        title = (TextView) findViewById(R.id.jobTitle);
        companyContainer = findViewById(R.id.companyContainer);
        company = (TextView) findViewById(R.id.jobCompany);
        interestsRecyclerView = (PillRecyclerView) findViewById(R.id.interestsRecyclerView);

        // Both action views tag connections started here with the same "profile_view" method.
        publicProfileInboundActionView.setConnectionMethod("profile_view");
        publicProfileOutboundActionView.setConnectionMethod("profile_view");

        // The social section stays in the layout but is hidden when the build disables social
        // linking.
        if (!Build.isSocialLinkingEnabled(getContext())) {
            socialContainer.setVisibility(GONE);
        }
    }

    /**
     * A null user is ignored. The user is stored before either load starts, because both the
     * interest listener and the fetch callback read this.user.
     */
    public void refresh(User user) {
        if (user != null) {
            this.user = user;
            refreshInterests();
            new AsyncTaskNetworkingDataFetch(getContext(), false, GlobalsUtil.GUIDE, this).execute();
        }
    }

    /**
     * Handles the remove-connection API call; on failure it shows a toast and lifts the loading
     * overlay.
     */
    private Callback<ResponseBody> removeConnectionCallback = new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }

        @Override
        public void onResponse(Call call, Response response) {
            // On success the cached connection is dropped, the attendee's status is reset to NONE
            // and a ConnectionChangedEvent is posted. This callback does not call refreshContent
            // itself.
            if (response.isSuccessful()) {
                if (null != user && user instanceof Attendee) {
                    Attendee attendee = (Attendee) user;
                    if (connectionCache != null) {
                        connectionCache.removeConnection(attendee.getConnectionId());
                    }
                    attendee.setConnectionStatus(Attendee.ConnectionStatus.NONE);
                    EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }

            // Reached for both successful and unsuccessful responses, so the overlay shown on
            // confirm is always lifted.
            setLoading(false);
        }
    };

    void refreshInterests() {
        interestHelper.execute();
    }

    /**
     * Acts only when the user is an Attendee, session data is non-empty and the connection is
     * ACTIVE. A null status counts as NONE, so nothing happens in that case.
     */
    public void removeConnection() {
        if (null != user && user instanceof Attendee) {
            Attendee attendee = (Attendee) user;
            Attendee.ConnectionStatus status = Attendee.ConnectionStatus.NONE;
            if (attendee.getConnectionStatus() != null) {
                status = attendee.getConnectionStatus();
            }

            // Verify if user is authenticated
            if (!TextUtils.isEmpty(BaseSessionState.getInstance().getData())
                    // Verify if connection is active
                    && status.equals(Attendee.ConnectionStatus.ACTIVE)) {
                // The id is captured before the dialog so the confirm handler uses the connection
                // that was shown when it was opened.
                final long connectionId = attendee.getConnectionId();

                new AlertDialog.Builder(getContext())
                        .setMessage(getContext().getResources().getString(R.string.REMOVE_CONNECTION_QUESTION))
                        .setPositiveButton(getContext().getResources().getString(R.string.REMOVE), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Loading appears only after confirmation and is cleared in
                                // removeConnectionCallback.
                                setLoading(true);
                                api.removeConnection(connectionId).enqueue(removeConnectionCallback);
                            }
                        })
                        .setNegativeButton(getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setLoading(false);
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Records an analytics event carrying the user's id and shows a bottom toast.
     */
    public void reportConnection() {
        AnalyticsTrackerUtil.trackEvent(AttendeeAnalyticsUtil.buildReportUserEvent(user.getId()));
        ToastUtil.showToastBottom(getContext(), R.string.REPORTED_SUCCESSFULLY);
    }

    /**
     * For each of the user's interest ids in order, adds every fetched interest with that id.
     * Example: ids [3, 7] against fetched ids 7, 3, 5 gives pills for 3 then 7; unknown ids are
     * skipped. A null id list or null user hides the section, while an empty list shows it with an
     * empty adapter.
     */
    InterestHelper interestHelper = new InterestHelper(getContext(), new Listener() {
        @Override
        public void onInterestDataFetched(List<Interest> interests) {
            List<InterestFilterItem> interestFilterItems = new ArrayList<>();
            if (user != null) {
                ArrayList<Integer> userInterestIds = user.getInterestIds();
                if (userInterestIds != null){
                    for (Integer userInterestId : userInterestIds) {
                        for (Interest interest : interests) {
                            if (userInterestId.intValue() == interest.getId()) {
                                interestFilterItems.add(new InterestFilterItem(interest));
                            }
                        }
                    }
                    interestsRecyclerView.setAdapter(new PillMultiViewAdapter(interestFilterItems));
                    interestsContainer.setVisibility(VISIBLE);
                } else {
                    interestsContainer.setVisibility(GONE);
                }
            } else {
                interestsContainer.setVisibility(GONE);
            }
        }
    });
}
