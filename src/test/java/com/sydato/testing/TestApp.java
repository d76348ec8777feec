package com.sydato.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.sydato.analytics.AnalyticsTrackerFactory;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingPingSigner;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.controller.analytics.KinesisTracker;
import com.sydato.android.spaces.AssetsDefaultThemeProvider;
import com.sydato.android.spaces.GuidebookSessionStateHelper;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.chat.chatmanager.SharedPreferencesChatManagerPersister;
import com.sydato.chat.util.ChatApi;
import com.sydato.common.presenter_utils.AndroidHandler;
import com.sydato.attendees.AttendeesFragmentProvider;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.models.User;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.android.controller.InboxProvider;
import com.sydato.android.controller.NotesProvider;
import com.sydato.android.controller.PoisProvider;
import com.sydato.android.controller.RssProvider;
import com.sydato.android.controller.TodoProvider;
import com.sydato.android.controller.WebProvider;
import com.sydato.android.app.activity.tour.TourFragmentProvider;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.android.util.GlobalsUtilCurrentUserProvider;
import com.sydato.android.util.SpacesManagerCurrentSpaceProvider;
import com.sydato.models.GBPermission;
import com.sydato.permissions.DaoPermissionPersister;
import com.sydato.permissions.PermissionApi;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.cache.PaperCache;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.survey.SurveyActivity;
import com.sydato.survey.SurveyProvider;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.stubserver.BuilderServer;
import com.sydato.util.router.FragmentResolver;
import com.sydato.android.admin.AdminActivity;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardFragmentProvider;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.updatemanager.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import net.danlew.android.joda.JodaTimeAndroid;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Sets the app's parts up as its start does, against a stub Builder back end on this machine. */
public final class TestApp {

    /** The interceptor is the app's one: its listener, the current permission manager, is added once. */
    private static boolean forbiddenRequestsHandedOn;

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the API host setting at the server and wires Retrofit, the session and analytics. */
    public static void start(BuilderServer server) {
        Application app = app();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Settings.API_HOST, server.url()).commit();
        JodaTimeAndroid.init(app);
        SessionState.setInstance(app);
        GlobalsUtil.reset();
        // FileProvider keeps each authority's roots in a static cache; each test has its own cache dir
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(app) + "/";
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build());
        RetrofitProvider.setAppInfo(appInfo(app, server.url()));
        RetrofitProvider.setAuthHandler(authHandler());
        RetrofitProvider.setSigner(signer(app));
        RetrofitProvider.setCurrentGuideProvider(new GuideCallAdapterFactory.CurrentGuideProvider() {
            public boolean hasGuide() { return GlobalsUtil.GUIDE != null; }
            public String getCurrentProductIdentifier() { return GlobalsUtil.GUIDE.getProductIdentifier(); }
        });
        RetrofitProvider.setHandler(new AndroidHandler());
        AnalyticsTrackerFactory.getInstance().setTracker(new KinesisTracker(app));
        RxDownloader.init(Schedulers.io(), AndroidSchedulers.mainThread(), 5);
        PaperCache.initPaper(app);
        RegisterUserManager.onAppStart(app);
        GuideActivity.setOnGuideOpenListener((context, guide) -> GlobalsUtil.setGuide(guide));
        FragmentResolver.registerProvider(AttendeesActivity.class, new AttendeesFragmentProvider());
        FragmentResolver.registerProvider(SurveyActivity.class, new SurveyProvider());
        FragmentResolver.registerProvider(TourActivity.class, new TourFragmentProvider());
        FragmentResolver.registerProvider(PoisActivity.class, new PoisProvider());
        FragmentResolver.registerProvider(TodoActivity.class, new TodoProvider());
        FragmentResolver.registerProvider(InboxActivity.class, new InboxProvider());
        FragmentResolver.registerProvider(NotesActivity.class, new NotesProvider());
        FragmentResolver.registerProvider(RssActivity.class, new RssProvider());
        FragmentResolver.registerProvider(WebActivity.class, new WebProvider());
        FragmentResolver.registerProvider(GoogleMapsActivity.class, new GoogleMapsProvider());
        FragmentResolver.registerProvider(AdminActivity.class, new AdminFragmentProvider());
        FragmentResolver.registerProvider(MenuItemCardHomeActivity.class, new MenuItemCardFragmentProvider());
        UpdateManager.init(RetrofitProvider.newBuilderApi(UpdateApi.class));
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), new AssetsDefaultThemeProvider(app),
                new GuidebookSessionStateHelper());
        Persistence.setApplication(app);
        ChatManager.INSTANCE.init(app, RetrofitProvider.newBuilderApi(ChatApi.class), new SharedPreferencesChatManagerPersister(app));
        PermissionManager.init(new DaoPermissionPersister(app), new GlobalsUtilCurrentUserProvider(),
                new SpacesManagerCurrentSpaceProvider(SpacesManager.get()), RetrofitProvider.newBuilderApi(PermissionApi.class));
        if (!forbiddenRequestsHandedOn) {
            forbiddenRequestsHandedOn = true;
            RetrofitProvider.guideInterceptor.addOnForbiddenRequestListener(
                    (productIdentifier, annotations) -> PermissionManager.getInstance().onForbiddenRequest(productIdentifier, annotations));
        }
        PermissionManager.getInstance().addGlobalPermissionListener((permission, isGranted, productIdentifier) -> {
            if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && isGranted) {
                GuidePermissionRevokedDialogBuilder.Companion.permissionGranted(productIdentifier);
            }
        });
    }

    private static BuilderInterceptor.AppInfo appInfo(final Context context, final String apiRoot) {
        return new BuilderInterceptor.AppInfo() {
            public String getCurrentSpaceUid() { return ""; }
            public String getUUID() { return ApiUtils.getUUID(context); }
            public String getUUIDHash() { return ApiUtils.getUUIDHash(context); }
            public String getGuidebookVersion() { return "718"; }
            public String getUserAgent() { return "Sydato test"; }
            public String getAppId() { return "sydato"; }
            public String getAppUID() { return "sydato"; }
            public String getApiRoot() { return apiRoot; }
        };
    }

    private static BuilderInterceptor.AuthHandler authHandler() {
        return new BuilderInterceptor.AuthHandler() {
            public boolean isLoginEnabled() { return true; }
            public void expireToken() { BaseSessionState.getInstance().clearData(); }
            public String getJwt() { return BaseSessionState.getInstance().getData(); }
        };
    }

    private static BuilderInterceptor.RequestSigner signer(final Context context) {
        return new BuilderInterceptor.RequestSigner() {
            public boolean canSign() { return BillingSessionState.getInstance(context).hasKey(); }
            public String getHash(String payload) { return BillingPingSigner.sign(payload, key()); }
            public String getSdid() { return key().getSDID(); }
            private BillingKey key() { return BillingSessionState.getInstance(context).getKey(); }
        };
    }

    /** Signs a user that the server knows in, as the app's sign-in does: the JWT and the current user. */
    public static void signIn(BuilderServer server, int userId) {
        JsonObject stored = server.networking.users.get(userId);
        BaseSessionState.getInstance().setData(server.signIn(userId));
        User user = new User();
        user.setId(userId);
        user.setLegacyUserId(stored.get("user_id").getAsString());
        user.setFirstName(stored.get("first_name").getAsString());
        user.setLastName(stored.get("last_name").getAsString());
        GlobalsUtil.CURRENT_USER = user;
    }

    /** Stores a space and makes it the current one, as opening a space does. */
    public static void enterSpace(String uid) {
        Space space = new Space();
        space.setUid(uid);
        space.setName("Home");
        space.setSchemaVersion(5);
        SpacesManager.get().update(space);
        SpacesManager.get().setCurrentSpace(uid);
    }

    /** Writes a downloaded guide's bundle summary and reloads the guide set. */
    public static void installGuide(String productIdentifier, int id, boolean shouldLogEvents) throws IOException {
        File root = GuideBundle.getGuideBundleRootDirectory(productIdentifier, app());
        root.mkdirs();
        String summary = "{\"id\": " + id + ", \"product_identifier\": \"" + productIdentifier + "\", \"name\": \"Guide "
                + id + "\", \"owner_id\": 3, \"bundle_version\": 2, \"guide_version\": 5, \"timezone\": \"UTC\","
                + " \"should_log_events\": " + shouldLogEvents + ", \"icon\": \"icon.png\", \"location\": {\"name\": \"Expo Hall\", \"latitude\": 52.5,"
                + " \"longitude\": 4.25, \"zoom\": 14}}";
        Files.write(new File(root, GuideBundle.SUMMARY_FILE).toPath(), summary.getBytes(StandardCharsets.UTF_8));
        BundlePersistence.clearManifestCache(productIdentifier);
        GuideSet.initialize(app(), BaseSessionState.getInstance(), null);
        Persistence.clearGuideScope(productIdentifier);
    }

    /** Stores the guide on the stub back end and installs the bundle that it serves, as a download does. */
    public static void installBundle(BuilderServer server, JsonObject guide) throws IOException {
        String productIdentifier = guide.get("product_identifier").getAsString();
        server.guides.put(guide.get("id").getAsInt(), guide);
        File root = GuideBundle.getGuideBundleRootDirectory(productIdentifier, app());
        root.mkdirs();
        URL bundle = new URL(server.url() + "/service/v5/guides/" + productIdentifier + "/bundle/?space_uid=space-1");
        try (ZipInputStream zip = new ZipInputStream(bundle.openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Files.copy(zip, new File(root, entry.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        BundlePersistence.clearManifestCache(productIdentifier);
        GuideSet.initialize(app(), BaseSessionState.getInstance(), null);
        Persistence.clearGuideScope(productIdentifier);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
