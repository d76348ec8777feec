package com.sydato.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.chat.chatmanager.SharedPreferencesChatManagerPersister;
import com.sydato.chat.util.ChatApi;
import com.sydato.models.User;
import com.sydato.permissions.PermissionApi;
import com.sydato.permissions.PermissionManager;
import com.sydato.android.home.feed.HomeFeedManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Space;
import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.BuilderServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Points the app at a stub Builder back end on this machine, and does what the app's screens not yet in do. */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Points the API host setting at the server, as a run on this machine does. The app (SydatoApplication) has
     * started by then, so what its start made with the host that it read is made again with this one.
     */
    public static void start(BuilderServer server) {
        Application app = app();
        // commit() writes at once, so getAPIHost below reads the new host.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Settings.API_HOST, server.url())
                .putString(Settings.TWITTER_HOST, server.url()).commit();
        // server.url() has no trailing slash (installBundle appends "/service/..."), so this base
        // ends in exactly one.
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(app) + "/";
        // These APIs are built after the base URL is set, so they call this server.
        ChatManager.INSTANCE.init(app, RetrofitProvider.newBuilderApi(ChatApi.class), new SharedPreferencesChatManagerPersister(app));
        ReflectionHelpers.setField(PermissionManager.getInstance(), "permissionApi", RetrofitProvider.newBuilderApi(PermissionApi.class));
        UpdateManager.init(RetrofitProvider.newBuilderApi(UpdateApi.class));
        // Cleared so a repository left by the last test isn't reused.
        ReflectionHelpers.setStaticField(HomeFeedManager.class, "repository", null);
        // what the last tests' apps left in this process: the interceptor's listeners, FileProvider's roots
        ReflectionHelpers.<List<?>>getField(RetrofitProvider.guideInterceptor, "listeners")
                .retainAll(Collections.singleton(PermissionManager.getInstance()));
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Signs a user that the server knows in, as the app's sign-in does: the JWT and the current user. */
    public static void signIn(BuilderServer server, int userId) {
        // The user must be in the server's users with user_id, first_name and last_name, or the
        // lines below fail.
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
        // Does nothing if the folder already exists.
        root.mkdirs();
        String summary = "{\"id\": " + id + ", \"product_identifier\": \"" + productIdentifier + "\", \"name\": \"Guide "
                + id + "\", \"owner_id\": 3, \"bundle_version\": 2, \"guide_version\": 5, \"timezone\": \"UTC\","
                + " \"should_log_events\": " + shouldLogEvents + ", \"icon\": \"icon.png\", \"location\": {\"name\": \"Expo Hall\", \"latitude\": 52.5,"
                + " \"longitude\": 4.25, \"zoom\": 14}}";
        Files.write(new File(root, GuideBundle.SUMMARY_FILE).toPath(), summary.getBytes(StandardCharsets.UTF_8));
        // The manifest cache is cleared before the guide set reloads, so the reload reads the new
        // summary.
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
        // The bundle is asked for in space-1, the space the tests enter.
        URL bundle = new URL(server.url() + "/service/v5/guides/" + productIdentifier + "/bundle/?space_uid=space-1");
        try (ZipInputStream zip = new ZipInputStream(bundle.openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Files.copy reads the zip stream only to the end of the current entry, so each
                // entry goes to its own file.
                Files.copy(zip, new File(root, entry.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        BundlePersistence.clearManifestCache(productIdentifier);
        GuideSet.initialize(app(), BaseSessionState.getInstance(), null);
        Persistence.clearGuideScope(productIdentifier);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        // A deadline 10 s from now.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the work posted to the main looper; the sleep gives other threads time to post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
