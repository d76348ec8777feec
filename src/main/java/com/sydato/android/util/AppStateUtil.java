/*
 * Sets up the app's process-wide singletons at startup and fans later lifecycle events
 * (configuration change, guide open and close, sign-in, sign-out, token expiry) out to the
 * subsystems that hold per-user or per-guide state. All methods are static and share mutable
 * global state: GlobalsUtil.GUIDE and CURRENT_USER, the JWT in BaseSessionState, and the
 * persistent analytics properties. onAppCreate must run first, because the event handlers reach
 * PermissionManager.getInstance(), Push.get(), SpacesManager.get() and the RetrofitProvider hooks
 * that it installs. The network layer calls back into onUserTokenExpired through the auth handler
 * built by createAuthHandler.
 */
package com.sydato.android.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.sydato.analytics.AnalyticsTrackerFactory;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.android.app.KinesisActivityLifecycleCallbacks;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardFragmentProvider;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.app.activity.tour.TourFragmentProvider;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.appReview.persistence.AppReviewDataPersister;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingManager;
import com.sydato.android.billing.BillingPingSigner;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.controller.AlbumProvider;
import com.sydato.android.controller.EventProvider;
import com.sydato.android.controller.FcmPush;
import com.sydato.android.controller.FeedProvider;
import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.android.controller.InboxProvider;
import com.sydato.android.controller.MapProvider;
import com.sydato.android.controller.NotesProvider;
import com.sydato.android.controller.PoiProvider;
import com.sydato.android.controller.PoisProvider;
import com.sydato.android.controller.RssProvider;
import com.sydato.android.controller.TodoProvider;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.controller.TwitterFragmentProvider;
import com.sydato.android.controller.WebProvider;
import com.sydato.android.controller.analytics.KinesisTracker;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.LogoutUser;
import com.sydato.android.schedule.ScheduleFeatureModule;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.android.spaces.AssetsDefaultThemeProvider;
import com.sydato.android.spaces.DefaultSpace;
import com.sydato.android.spaces.GuidebookSessionStateHelper;
import com.sydato.android.spaces.SpaceTrackerEventBuilder;
import com.sydato.android.sync.LikeSync;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.attendees.AttendeesFragmentProvider;
import com.sydato.attendees.CurrentUserPublicVisibilityEvents;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.attendees.checkin.UpdatePublicVisibilityRequest;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.chat.chatmanager.SharedPreferencesChatManagerPersister;
import com.sydato.chat.conversation.TwilioMediaRequestHandler;
import com.sydato.chat.util.ChatApi;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.common.presenter_utils.AndroidHandler;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.experiments.ExperimentsCacheManager;
import com.sydato.experiments.SharedPrefsExperimentsPersister;
import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.models.GBPermission;
import com.sydato.models.Image;
import com.sydato.models.User;
import com.sydato.module_common.FeatureModule;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.permissions.DaoPermissionPersister;
import com.sydato.permissions.PermissionApi;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.FastDateTimeZoneProvider;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Push;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.cache.PaperCache;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.Utils;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.survey.SurveyActivity;
import com.sydato.survey.SurveyProvider;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateProvider;
import com.sydato.util.LocaleUtil;
import com.sydato.util.NotificationChannelManager;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.Util1;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;
import com.instacart.library.truetime.TrueTimeRx;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.danlew.android.joda.JodaTimeAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Has no instance state; every member is static and acts on shared singletons.
 */
public class AppStateUtil {

    // Lifecycle events

    public static void onAppCreate(final Application application) {
        // crash reporting init
        CrashLogger.enableCrashReporting(application.getApplicationContext(), false);
        // Set straight after crash reporting is enabled, so crash reports from the rest of this
        // startup sequence carry the build's commit hash.
        CrashlyticsUtil.setKeyCommitHash(Build.getCommitHash(application));
        // Joda time and its zone provider are set up before any of the persistence, schedule or
        // migration code later in this method runs.
        JodaTimeAndroid.init(application);
        FastDateTimeZoneProvider.initialize();

        // Installed before the Persistence and Retrofit setup below, which read the session state
        // through BaseSessionState.getInstance().
        SessionState.setInstance(application);

        // UriLauncher / FragmentResolver init
        initRouters(application);

        // legacy persistence init
        PaperCache.initPaper(application);
        Persistence.setApplication(application);
        Persistence.setSessionState(BaseSessionState.getInstance());
        Persistence.setCurrentUserProvider(new GlobalsUtilCurrentUserProvider());

        // initialize true time
        TrueTimeRx trueTime = TrueTimeRx.build();
        trueTime.withSharedPreferencesCache(application);
        trueTime.withConnectionTimeout(3000);
        trueTime.withNtpHost("time.google.com");

        // Space management system
        SpacesManager.init(new AndroidSpaceFilePersister(application),
                new DaoSpaceDbPersister(application),
                new SharedPrefsCurrentSpacePersister(application),
                new AssetsDefaultThemeProvider(application),
                new GuidebookSessionStateHelper());

        // Inits retrofit api
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build());
        // Each hook is an anonymous adapter that reads live state whenever it is called, so later
        // sign-ins, space switches and guide changes reach requests without these being set again.
        RetrofitProvider.setAppInfo(createAppInfo(application));
        RetrofitProvider.setAuthHandler(createAuthHandler(application));
        RetrofitProvider.setSigner(createRequestSigner(application));
        RetrofitProvider.setCurrentGuideProvider(createCurrentGuideProvider());
        RetrofitProvider.setHandler(new AndroidHandler());

        ApiUtil.init(RetrofitProvider.getGson());
        // Builds fresh AppInfo and AuthHandler instances; they read the same context and session
        // state as the ones handed to RetrofitProvider above.
        ApiUtils.init(application, createAuthHandler(application), createAppInfo(application));

        // Kinesis / analytics init
        KinesisTracker kinesisTracker = new KinesisTracker(application);
        // One tracker instance serves both explicit events and the activity lifecycle callbacks,
        // so both feed the same event stream.
        AnalyticsTrackerFactory.getInstance().setTracker(kinesisTracker);
        application.registerActivityLifecycleCallbacks(new KinesisActivityLifecycleCallbacks(kinesisTracker));
        AnalyticsTrackerUtil.setDeviceIdProperty(application);

        // Needs SpacesManager.init above; its SpaceDownload event goes through the tracker that
        // was just registered.
        initDefaultSpace(application);

        // experiments metrics persistence init
        ExperimentsCacheManager.initialize(new SharedPrefsExperimentsPersister(application));

        AppReviewRequestManager.initialize(new DateProvider(), new AppReviewDataPersister(application));

        // database init
        GuidebookDatabase.initialize(application);
        GuideSet.initialize(application, BaseSessionState.getInstance(), EventAlertAlarm.class);
        TodoUtil.createTodoListIfNull(application, BaseSessionState.getInstance(), false);
        ScheduleUtil.initialize(application);

        Utils.migrateToSyncDb(application, BaseSessionState.getInstance(), EventAlertAlarm.class);

        // Set the default locale
        LocaleUtil.setLocaleFromPref(application);
        GlobalsUtil.reset();

        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(application) + "/";
        RetrofitProvider.MARIE_URL_DEFAULT = Settings.getMetricsHost(application) + "/";

        ChatManager.INSTANCE.init(application,
                RetrofitProvider.newBuilderApi(ChatApi.class),
                new SharedPreferencesChatManagerPersister(application));

        AccountUtil.loadCurrentUserFromCache(application);

        NotificationChannelManager.Companion.initialize(application);

        // The implementation must be registered before Push.get() on the next line, and before the
        // refresh calls in the sign-in and sign-out handlers.
        Push.setPushImplementation(new FcmPush(application));
        Push push = Push.get();
        push.initialize(application);
        push.refresh();

        // Likes are synced at startup only when getJwtForGbst returns false.
        if (!AccountUtil.getJwtForGbst(application)) {
            LikeSync.syncLikes(application);
        }

        resetAttendeeAlertBannerShown(application);
        Util1.setMaxTextureSize(application);

        setAnalyticsSuperProperties(application);
        // Downloads run on the IO scheduler and deliver results on the Android main thread.
        RxDownloader.init(Schedulers.io(), AndroidSchedulers.mainThread(), 5);
        // Runs after initDefaultSpace, which adds the space this method looks up by the same
        // space_uid string.
        updateGuideSpaceRelations(application);
        // The default space and its current-space setting are in place before the last theme is
        // loaded.
        ThemeManager.loadLastTheme();

        GuideAccessManager.get().onAppOpened();

        RegisterUserManager.onAppStart(application);
        new BillingManager(application).onAppStart();
        application.registerActivityLifecycleCallbacks(new AppInForegroundCallbacks());

        // permissions setup
        PermissionManager.init(
                new DaoPermissionPersister(application),
                new GlobalsUtilCurrentUserProvider(),
                new SpacesManagerCurrentSpaceProvider(SpacesManager.get()),
                RetrofitProvider.newBuilderApi(PermissionApi.class)
        );
        UpdateManager.init(RetrofitProvider.newBuilderApi(UpdateApi.class));
        // A forbidden response seen by the guide interceptor is passed to the permission manager.
        RetrofitProvider.guideInterceptor.addOnForbiddenRequestListener(PermissionManager.getInstance());
        PermissionManager.getInstance().addGlobalPermissionListener(new PermissionManager.GlobalPermissionListener() {
            @Override
            public void onPermissionChanged(GBPermission permission, boolean isGranted, String productIdentifier) {
                // Only a grant of GUIDE_VERIFY_ATTENDEE reaches the dialog helper; revocations and
                // every other permission are ignored by this listener.
                if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && isGranted) {
                    GuidePermissionRevokedDialogBuilder.Companion.permissionGranted(productIdentifier);
                }
            }
        });

        // Keeps GlobalsUtil.GUIDE in step whenever a GuideActivity opens a guide, even when
        // onGuideOpen is not called for it.
        GuideActivity.setOnGuideOpenListener((context, guide) -> {
            GlobalsUtil.setGuide(guide);
        });

        // media request handler for twilio
        Picasso.Builder builder = new Picasso.Builder(application);
        builder.addRequestHandler(new TwilioMediaRequestHandler(application));
        Picasso.setSingletonInstance(builder.build());
    }

    /**
     * Creates the bundled default space once per install. It returns early when a space with the
     * configured space_uid already exists, so later launches keep the user's current space.
     * Otherwise it adds the space, writes the app icon as its "image" file and makes the space
     * current.
     */
    private static void initDefaultSpace(Context context) {
        String uid = context.getString(R.string.space_uid);
        if (SpacesManager.get().spaceExists(uid)) {
            return;
        }

        DefaultSpace defaultSpace = new DefaultSpace(context);
        SpacesManager.get().add(defaultSpace);
        saveSpaceImage(context, defaultSpace.getUid(), "image", R.drawable.app_home_icon);
        SpacesManager.get().add(defaultSpace);
        SpacesManager.get().setCurrentSpace(defaultSpace.getUid());

        // The completed-download event is tracked only when Build.isNormal returns false for this
        // build.
        if (!Build.isNormal(context)) {
            AnalyticsTrackerUtil.trackEvent(
                    new SpaceTrackerEventBuilder(defaultSpace, "SpaceDownload")
                            .addProperty("did_complete", true)
                            .build()
            );
        }
    }

    /**
     * Maps each activity class to the provider that builds its fragment, so routing by activity
     * class resolves to a fragment. The schedule feature is registered last, through its own
     * module.
     */
    private static void initRouters(Context context) {
        UriLauncher.setLauncherProvider(new AppLauncherProvider());

        FragmentResolver.registerProvider(PoisActivity.class, new PoisProvider());
        FragmentResolver.registerProvider(PoiActivity.class, new PoiProvider());
        FragmentResolver.registerProvider(EventDetailsActivity.class, new EventProvider());
        FragmentResolver.registerProvider(AlbumActivity.class, new AlbumProvider());
        FragmentResolver.registerProvider(RssActivity.class, new RssProvider());
        FragmentResolver.registerProvider(TodoActivity.class, new TodoProvider());
        FragmentResolver.registerProvider(MapActivity.class, new MapProvider());
        FragmentResolver.registerProvider(InboxActivity.class, new InboxProvider());
        FragmentResolver.registerProvider(TwitterActivity.class, new TwitterFragmentProvider());
        FragmentResolver.registerProvider(WebActivity.class, new WebProvider());
        FragmentResolver.registerProvider(NotesActivity.class, new NotesProvider());
        FragmentResolver.registerProvider(GoogleMapsActivity.class, new GoogleMapsProvider());
        FragmentResolver.registerProvider(AttendeesActivity.class, new AttendeesFragmentProvider());
        FragmentResolver.registerProvider(TourActivity.class, new TourFragmentProvider());
        FragmentResolver.registerProvider(MenuItemCardHomeActivity.class, new MenuItemCardFragmentProvider());
        FragmentResolver.registerProvider(FeedActivity.class, new FeedProvider());
        FragmentResolver.registerProvider(AdminActivity.class, new AdminFragmentProvider());
        FragmentResolver.registerProvider(SurveyActivity.class, new SurveyProvider());

        registerFeatureModule(new ScheduleFeatureModule());
    }

    /**
     * Registers the module under the class it reports, with the provider it creates.
     */
    private static void registerFeatureModule(FeatureModule module) {
        FragmentResolver.registerProvider(module.getFragmentProviderClass(), module.createFragmentProvider());
    }

    /**
     * Only the locale is re-applied, from the stored preference, so that a system configuration
     * change does not replace the app's chosen language.
     */
    public static void onAppConfigurationChanged(Context context, Configuration newConfig) {
        LocaleUtil.setLocaleFromPref(context);
    }


    // Guide Events

    public static void onGuideOpen(Context context, Guide guide) {
        GlobalsUtil.setGuide(guide);
        checkPublicVisibilityForGuide(context, guide);

        RegisterUserManager.get().registerUserIfNeeded(guide);

        GuideAccessManager.get().onGuideOpened(guide);

        GuideUtil.refreshGuideLastOpenDate(context, guide);

        PermissionManager.getInstance().checkPermissions(guide);

        registerGuideProperty(guide);
    }

    /**
     * Removes the guide_id property that onGuideOpen registered.
     */
    public static void onGuideClosed() {
        unregisterGuideProperty();
    }


    // Authentication Events

    public static void onUserSignedIn(UserSignInResponse.Data data, Context context) {
        if (data != null) {
            onUserSignedIn(data.getJwt(), data.getUser(), context);
        }
    }

    /**
     * The JWT is stored before the auth token is refreshed, since the new handler's getJwt reads
     * it from the session state. A null context does nothing. A null user still updates the token
     * but skips all user-dependent work. The current user is set first so the to-do list,
     * analytics, chat, sync and permission steps see the new user. The EventBus posts come last,
     * so subscribers observe the finished state.
     */
    public static void onUserSignedIn(String jwt, User user, Context context) {
        if (context != null) {
            BaseSessionState.getInstance().setData(jwt);
            ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));

            if (user != null) {
                AccountUtil.setCurrentUser(context, user);

                TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);

                AnalyticsTrackerUtil.registerPersistentProperty("guide_user_id", user.getLegacyUserId());
                AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", AccountUtil.getGenderTrackingValue(user.getGender()));
                ChatManager.INSTANCE.login(context, null);

                AccountUtil.sync(context);
                Push.get().refresh();

                resetAttendeeAlertBannerShown(context);
                // Goes through the public long overload, so no request is queued while
                // GlobalsUtil.GUIDE_ID is zero or negative.
                checkPublicVisibilityForGuide(context, GlobalsUtil.GUIDE_ID);
                LikeSync.syncLikes(context);
                ScheduleUtil.updateAdHocScheduleItems(context);

                RegisterUserManager.get().registerUserIfNeeded(GlobalsUtil.GUIDE);
                // The permission manager is told about the user change for the guide that is
                // currently open.
                PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);

                EventBus.getDefault().post(new CurrentUserUpdatedEvent());
                EventBus.getDefault().post(new MyScheduleUpdateEvent());
            }
        }
    }

    public static void onUserSignedOut(Context context) {
        RequestQueue.getInstance().clear();

        LogoutUser.logout(context);

        AccountUtil.setCurrentUser(context, null);

        BaseSessionState.getInstance().clearData();
        ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));

        RegisterUserManager.get().clearAllAttendeeData();
        CurrentUserPublicVisibilityEvents.getInstance().clearData();

        TwitterClient.logout(context);
        AccountUtil.clearSyncData(context);
        ScheduleUtil.cancelAllAlarms(context);
        // Re-creates the to-do list if it is missing for the now signed-out session state.
        TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);

        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", "unknown");
        ChatManager.INSTANCE.logout();

        Push.get().refresh();
        CurrentUserPublicVisibilityEvents.getInstance().clearData();
        resetAttendeeAlertBannerShown(context);
        PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);
        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Reached from the auth handler's expireToken when the network layer reports an expired token.
     * It clears the same local user state as onUserSignedOut. It does not call LogoutUser.logout
     * or clear attendee registration data.
     */
    public static void onUserTokenExpired(Context context) {
        // Queued requests are dropped first, before the token is cleared.
        RequestQueue.getInstance().clear();
        // Clean persisted state
        BaseSessionState.getInstance().clearData();
        ApiUtils.updateAuthToken(context, createAuthHandler(BaseGuidebookApplication.INSTANCE));
        AccountUtil.setCurrentUser(context, null);
        CurrentUserPublicVisibilityEvents.getInstance().clearData();

        TwitterClient.logout(context);

        // Clean local db
        AccountUtil.clearSyncData(context);
        ScheduleUtil.cancelAllAlarms(context);
        TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);

        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", "unknown");
        ChatManager.INSTANCE.logout();

        Push.get().refresh();
        CurrentUserPublicVisibilityEvents.getInstance().clearData();
        resetAttendeeAlertBannerShown(context);
        PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);

        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }


    // Analytics

    private static void setAnalyticsSuperProperties(Context context) {
        AnalyticsTrackerUtil.setDeviceIdProperty(context);
        AnalyticsTrackerUtil.setMinAppVersionProperty(context);
        AnalyticsTrackerUtil.setAppIdProperty(context);

        if (context != null && BaseSessionState.getInstance().isUserLoggedIn() && GlobalsUtil.CURRENT_USER != null) {
            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_id", GlobalsUtil.CURRENT_USER.getLegacyUserId());
            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", GlobalsUtil.CURRENT_USER.getGender());
        }
    }

    /**
     * Uses the "once" variant of registration, unlike the user properties.
     */
    private static void registerGuideProperty(Guide guide) {
        AnalyticsTrackerUtil.registerPersistentPropertyOnce("guide_id", String.valueOf(guide.getGuideId()));
    }

    private static void unregisterGuideProperty() {
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_id");
    }


    // Utility

    private static BuilderInterceptor.AppInfo createAppInfo(final Context context) {
        return new BuilderInterceptor.AppInfo() {
            public String getGuidebookVersion() {
                // The version is an integer resource, converted to a string for the request.
                return Integer.toString(context.getResources().getInteger(R.integer.gb_version));
            }

            public String getApiRoot() {
                return Settings.getAPIHost(context);
            }

            public String getAppId() {
                return context.getString(R.string.app_id);
            }

            public String getAppUID() {
                return context.getString(R.string.app_uid);
            }

            @Override
            public String getUUID() {
                return ApiUtils.getUUID(context);
            }

            @Override
            public String getUUIDHash() {
                return ApiUtils.getUUIDHash(context);
            }

            @Override
            public String getCurrentSpaceUid() {
                // Catching the NullPointerException covers the case of no current space, which
                // yields an empty string instead of failing the request.
                try {
                    return SpacesManager.get().getCurrentSpace().getUid();
                } catch (NullPointerException nullPointerException) {
                    return "";
                }
            }

            @Override
            public String getUserAgent() {
                return UserAgentUtil.makeUserAgent(context);
            }
        };
    }

    /**
     * Login availability is read once, when the handler is created, but the JWT is read from the
     * session state on every request. Sign-in, sign-out and expiry therefore each install a new
     * handler through ApiUtils.updateAuthToken.
     */
    private static BuilderInterceptor.AuthHandler createAuthHandler(final Context context) {
        final boolean loginEnabled = Build.isLoginEnabled(context);
        return new BuilderInterceptor.AuthHandler() {
            @Override
            public boolean isLoginEnabled() {
                return loginEnabled;
            }

            @Override
            public String getJwt() {
                return BaseSessionState.getInstance().getData();
            }

            @Override
            public void expireToken() {
                // Uses the context captured when the handler was created, which is the Application
                // here and in the event handlers.
                onUserTokenExpired(context);
            }
        };
    }

    /**
     * Signs requests with the stored billing key. canSign reports whether BillingSessionState
     * holds a key, and getHash and getSdid read that key, so callers should check canSign first.
     */
    private static BuilderInterceptor.RequestSigner createRequestSigner(final Context context) {
        return new BuilderInterceptor.RequestSigner() {
            @Override
            public boolean canSign() {
                return BillingSessionState.getInstance(context).hasKey();
            }

            @Override
            public String getHash(String guideId) {
                // The signature covers the guide id and the current billing key.
                return BillingPingSigner.sign(guideId, getKey());
            }

            @Override
            public String getSdid() {
                return BillingSessionState.getInstance(context).getKey().getSDID();
            }

            private BillingKey getKey() {
                return BillingSessionState.getInstance(context).getKey();
            }
        };
    }

    /**
     * Exposes the open guide to the call adapter factory. getCurrentProductIdentifier dereferences
     * GlobalsUtil.GUIDE directly, so it needs hasGuide to be true first.
     */
    private static GuideCallAdapterFactory.CurrentGuideProvider createCurrentGuideProvider() {
        return new GuideCallAdapterFactory.CurrentGuideProvider() {
            @Override
            public boolean hasGuide() {
                return GlobalsUtil.GUIDE != null;
            }

            @Override
            public String getCurrentProductIdentifier() {
                return GlobalsUtil.GUIDE.getProductIdentifier();
            }
        };
    }

    /**
     * Fetches whether the current user is publicly visible in a guide and stores the result per
     * guide id. A request is queued only when guideId is positive, a context is given and a user
     * is logged in. For example, guideId 0 or a signed-out session queues nothing. The id is
     * narrowed to int for the request.
     */
    public static void checkPublicVisibilityForGuide(final Context context, long guideId) {
        if (guideId > 0 && context != null && BaseSessionState.getInstance().isUserLoggedIn()) {
            RequestQueue.getInstance().queue(new UpdatePublicVisibilityRequest.GetPublicVisibility(context, (int)guideId) {
                @Override
                public void onSuccess(Attendee attendee) {
                    super.onSuccess(attendee);
                    if (attendee != null) {
                        // On success, visibility follows the attendee's checked-in flag; a null
                        // attendee leaves any stored value unchanged.
                        CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, attendee.isCheckedIn());
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    super.onError(errorResponse);
                    // Get public visibility from the guide if there's an error.
                    if (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.GUIDE != null &&
                            !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                        String legacyIdUniqueToGuide = GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getLegacyUserId() : "";
                        AttendeeCache cache = new AttendeeCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
                        Attendee attendee = cache.getAttendee(GlobalsUtil.CURRENT_USER.getId());
                        if (attendee != null) {
                            CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * A null guide is skipped; otherwise its id goes through the checks of the public overload.
     */
    private static void checkPublicVisibilityForGuide(final Context context, Guide guide) {
        if (guide != null) {
            checkPublicVisibilityForGuide(context, guide.getGuideId());
        }
    }

    /**
     * Decodes the drawable and writes it as a PNG at the path SpacesManager gives for the space
     * and image uid. The path is computed from the bitmap's width and height. Missing parent
     * directories are created first. A failed createNewFile or any IOException is turned into a
     * RuntimeException, which aborts the caller.
     */
    private static void saveSpaceImage(Context context, String spaceUid, String imageUid, @DrawableRes int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        File imageFile = SpacesManager.get().getFileForImage(spaceUid, imageUid, new Image(bitmap.getWidth(), bitmap.getHeight(), ""));
        try {
            boolean canWrite = true;
            if (!imageFile.exists()) {
                if (!imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                canWrite = imageFile.createNewFile();
            }
            if (!canWrite) {
                throw new RuntimeException("Not enough space!");
            }
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (IOException e) {
            throw new RuntimeException("Not enough space!");
        }
    }

    /**
     * Clears the "banner shown" flag, so the attendee alert banner can appear again after startup,
     * sign-in, sign-out or token expiry.
     */
    private static void resetAttendeeAlertBannerShown(Context context) {
        SharedPreferencesUtil.setPreference(context,
                "attendee_alert_banner_shown", false, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
    }

    /**
     * Links every bundled guide, identified by its bundle directory name, to the default space
     * found by space_uid. A relation is inserted only when none exists yet for that product
     * identifier, so repeated launches add nothing. For example, with two bundle directories of
     * which one is already linked, exactly one insert happens. Existing relations are never
     * changed, even when they point to a different space.
     */
    private static void updateGuideSpaceRelations(Context context) {
        GuidebookDatabase database = new GuidebookDatabase(context);
        DaoSession daoSession = database.newAppSession();

        AbstractDao<GuideToSpaceRelation, Long> relationDao = daoSession.getGuideToSpaceRelationDao();
        AbstractDao<Space, Long> spaceDao = daoSession.getSpaceDao();
        String spaceUid = context.getString(R.string.space_uid);
        QueryBuilder<Space> spaceQueryBuilder = spaceDao.queryBuilder();
        spaceQueryBuilder.where(SpaceDao.Properties.Uid.eq(spaceUid));
        // unique() yields a single match for the uid, looked up once and reused for every relation
        // inserted below.
        Space space = spaceQueryBuilder.unique();

        for (File guideSource : GuideBundle.getGuideBundleDirectories(context)) {
            String productIdentifier = guideSource.getName();
            QueryBuilder<GuideToSpaceRelation> relationQueryBuilder = relationDao.queryBuilder();
            relationQueryBuilder.where(GuideToSpaceRelationDao.Properties.ProductIdentifier.eq(productIdentifier));
            long count = relationQueryBuilder.count();
            if (count == 0) {
                GuideToSpaceRelation relation = new GuideToSpaceRelation();
                relation.setProductIdentifier(productIdentifier);
                relation.addSpace(space);
                relationDao.insert(relation);
            }
        }
    }

    /**
     * Both reads and updates the first-launch flag. The first call on an install sees the
     * preference as false, stores true and returns true; every later call returns false. Calling
     * it twice in the same launch therefore gives true and then false. isAlwaysFirstLaunch can
     * force true, and it is evaluated before the preference is read or written.
     */
    public static boolean isFirstLaunch(Context context) {
        boolean alwaysFirstLaunch = isAlwaysFirstLaunch(context);

        boolean firstLaunch = !SharedPreferencesUtil.getBooleanPreference(context,
                "app_not_first_launch");
        if (firstLaunch) {
            SharedPreferencesUtil.setPreference(context,
                    "app_not_first_launch", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
        }

        // isAlwaysFirstLaunch forces first-launch behaviour
        return firstLaunch || alwaysFirstLaunch;
    }

    /**
     * Here this always returns false, so isFirstLaunch depends only on the stored preference.
     */
    public static boolean isAlwaysFirstLaunch(Context context) {
        return false;
    }
}
