package com.sydato.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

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
import com.sydato.attendees.AttendeesFragmentProvider;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.SessionState;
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
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.stubserver.BuilderServer;
import com.sydato.util.router.FragmentResolver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import io.reactivex.android.schedulers.AndroidSchedulers;
import net.danlew.android.joda.JodaTimeAndroid;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.RuntimeEnvironment;

/** Sets the app's parts up as its start does, against a stub Builder back end on this machine. */
public final class TestApp {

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
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(app) + "/";
        RetrofitProvider.setAppInfo(appInfo(app, server.url()));
        RetrofitProvider.setAuthHandler(authHandler());
        RetrofitProvider.setSigner(signer(app));
        RetrofitProvider.setCurrentGuideProvider(null);
        RetrofitProvider.setHandler(null);
        AnalyticsTrackerFactory.getInstance().setTracker(new KinesisTracker(app));
        RxDownloader.init(Schedulers.io(), AndroidSchedulers.mainThread(), 5);
        PaperCache.initPaper(app);
        RegisterUserManager.onAppStart(app);
        GuideActivity.setOnGuideOpenListener((context, guide) -> GlobalsUtil.setGuide(guide));
        FragmentResolver.registerProvider(AttendeesActivity.class, new AttendeesFragmentProvider());
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), new AssetsDefaultThemeProvider(app),
                new GuidebookSessionStateHelper());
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

    /** Writes a downloaded guide's bundle summary and reloads the guide set. */
    public static void installGuide(String productIdentifier, int id, boolean shouldLogEvents) throws IOException {
        File root = GuideBundle.getGuideBundleRootDirectory(productIdentifier, app());
        root.mkdirs();
        String summary = "{\"id\": " + id + ", \"product_identifier\": \"" + productIdentifier + "\", \"name\": \"Guide "
                + id + "\", \"owner_id\": 3, \"bundle_version\": 2, \"guide_version\": 5, \"timezone\": \"UTC\","
                + " \"should_log_events\": " + shouldLogEvents + "}";
        Files.write(new File(root, GuideBundle.SUMMARY_FILE).toPath(), summary.getBytes(StandardCharsets.UTF_8));
        GuideSet.initialize(app(), BaseSessionState.getInstance(), null);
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
