/*
 * Tests PermissionManager against the stub BuilderServer. checkPermissions fetches the user's
 * grants for a guide, stores the known ones through DaoPermissionPersister and notifies listeners
 * of each change. A 403 reported by RetrofitProvider's guide interceptor revokes them as well.
 * setUp signs in user 5, installs guide-7 and initialises the singleton manager with a space
 * supplier that returns "space-1". It also registers a listener that appends "PERMISSION=granted"
 * strings to changes. Because answers arrive asynchronously, each step waits on the size of
 * changes before asserting.
 */
package com.sydato.permissions;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydato.android.util.GlobalsUtilCurrentUserProvider;
import com.sydato.models.GBPermission;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rest.rest.UsesGuidePermissions;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import retrofit2.Call;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Retrofit interface whose only call is marked as needing GUIDE_VERIFY_ATTENDEE, so a refusal
     * of it concerns that permission.
     */
    interface AttendanceApi {
        @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
        @GET("/api/attendance/")
        Call<Void> verify();
    }

    private BuilderServer server;
    private Guide guide;
    private PermissionManager manager;
    private DaoPermissionPersister persister;
    /**
     * Appended to by the permission listener. Tests poll its size with await because the manager
     * reports later than the call that started the check.
     */
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.installGuide("guide-7", 7, true);
        guide = GuideSet.get().get("guide-7");

        User user = new User();
        user.setId(5);
        // The global current user and the signed-in session both use id 5, which is the key grant
        // writes into server.permissions.
        GlobalsUtil.CURRENT_USER = user;
        BaseSessionState.getInstance().setData(server.signIn(5));

        persister = new DaoPermissionPersister(app());
        PermissionManager.init(persister, new GlobalsUtilCurrentUserProvider(), () -> "space-1",
                RetrofitProvider.newBuilderApi(PermissionApi.class));
        manager = PermissionManager.getInstance();
        // it replaces the app's manager, also as the listener that the app's start gave the interceptor
        ReflectionHelpers.<List<Object>>getField(RetrofitProvider.guideInterceptor, "listeners").clear();
        RetrofitProvider.guideInterceptor.addOnForbiddenRequestListener(manager);
        // The listener is scoped to guide-7 and GUIDE_VERIFY_ATTENDEE alone, so changes to
        // MOBILE_ADMIN never add entries.
        manager.addPermissionListener((permission, granted) -> changes.add(permission + "=" + granted),
                "guide-7", GBPermission.GUIDE_VERIFY_ATTENDEE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Replaces guide-7's grants on the stub server with a single map from user 5 to the given
     * action names, so each call overwrites the previous grants.
     */
    private void grant(String... actions) {
        HashMap<Integer, List<String>> grants = new HashMap<>();
        grants.put(5, Arrays.asList(actions));
        server.permissions.put("guide-7", grants);
    }

    @Test
    public void grantedAndRevokedPermissionsAreStoredAndHeard() {
        // The first check is expected to report false and then true. Only the two names known as
        // GBPermission values are stored, in that order; "SOMETHING_NEW" is not stored.
        grant("GUIDE_VERIFY_ATTENDEE", "MOBILE_ADMIN", "SOMETHING_NEW");
        manager.checkPermissions(guide);
        await(() -> changes.size() == 2);
        assertEquals(Arrays.asList("GUIDE_VERIFY_ATTENDEE=false", "GUIDE_VERIFY_ATTENDEE=true"), changes);
        assertEquals(Arrays.asList(GBPermission.GUIDE_VERIFY_ATTENDEE, GBPermission.MOBILE_ADMIN),
                persister.getPermissionsForGuide("guide-7", 5));

        // Leaving GUIDE_VERIFY_ATTENDEE out makes the next check add a third change, a revocation,
        // while MOBILE_ADMIN stays stored.
        grant("MOBILE_ADMIN");
        manager.checkPermissions(guide);
        await(() -> changes.size() == 3);
        assertEquals("GUIDE_VERIFY_ATTENDEE=false", changes.get(2));
        assertTrue(persister.checkPermission("guide-7", 5, GBPermission.MOBILE_ADMIN));
    }

    @Test
    public void forbiddenAnswersRevokePermissions() {
        grant("GUIDE_VERIFY_ATTENDEE");
        manager.checkPermissions(guide);
        await(() -> changes.size() == 2);

        // the guide no longer lets the user in: its permissions endpoint answers 403
        server.permissions.remove("guide-7");
        manager.checkPermissions(guide);
        await(() -> changes.size() == 3);
        assertFalse(persister.checkPermission("guide-7", 5, GBPermission.GUIDE_VERIFY_ATTENDEE));

        // a guide call that needs the permission is refused: GuideInterceptor tells the manager
        grant("GUIDE_VERIFY_ATTENDEE");
        // Granting again brings the permission back (the fourth change), so the interceptor path
        // below has something to revoke.
        manager.checkPermissions(guide);
        await(() -> changes.size() == 4);
        // Every attendance call now gets a 403 with no body.
        server.route("GET", "/api/attendance/", request -> new BuilderServer.Response(403, null));
        // Makes guide-7 the current guide for calls built by RetrofitProvider, so the refused call
        // is tied to that guide.
        RetrofitProvider.setCurrentGuideProvider(new GuideCallAdapterFactory.CurrentGuideProvider() {
            public boolean hasGuide() { return true; }
            public String getCurrentProductIdentifier() { return "guide-7"; }
        });
        // The server's grants are withdrawn too, matching the refusal the attendance route gives.
        server.permissions.remove("guide-7");
        // The callback ignores the outcome; the test observes only the fifth change that the
        // refusal produces.
        RetrofitProvider.newBuilderApi(AttendanceApi.class).verify().enqueue(new retrofit2.Callback<Void>() {
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) { }
            public void onFailure(Call<Void> call, Throwable t) { }
        });
        await(() -> changes.size() == 5);
        assertEquals("GUIDE_VERIFY_ATTENDEE=false", changes.get(4));
        assertFalse(persister.checkPermission("guide-7", 5, GBPermission.GUIDE_VERIFY_ATTENDEE));
    }
}
