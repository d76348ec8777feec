/*
 * Tests BillingManager's session pings against the stub server. onSessionStart stores a ping,
 * which the manager signs, sends, and then deletes. The tests poll until the server holds the ping
 * and DaoPingProvider's store is empty. Other cases cover a ping left from an earlier run, a ping
 * missing its product identifier, and a stored device key that the server does not know.
 */
package com.sydato.android.billing;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sydato.android.util.AppStateUtil;
import com.sydato.persistence.BillingPing;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private BuilderServer server;
    private BillingManager billing;
    /**
     * Reads the same ping store that the manager writes, so tests can see when pings are deleted.
     */
    private DaoPingProvider stored;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        billing = new BillingManager(app());
        stored = new DaoPingProvider(app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sessionPingRegistersTheDeviceThenIsSentSignedAndDeleted() {
        billing.onSessionStart("guide-7", "space-1");

        // Waiting on both conditions means the ping was sent and also removed locally.
        await(() -> server.pings.size() == 1 && stored.getPings().isEmpty());
        JsonObject ping = server.pings.get(0);
        assertEquals("guide-7", ping.get("product_identifier").getAsString());
        assertEquals("space-1", ping.get("space_uid").getAsString());
        BillingKey key = BillingSessionState.getInstance(app()).getKey();
        // The locally kept key matches the one the server registered for that SDID.
        assertEquals(server.deviceKeys.get(key.getSDID()), key.getKey());
    }

    @Test
    public void aPingKeptFromAnEarlierRunIsSentAtTheAppsStart() {
        // The ping is written straight to the store, as if left over from an earlier run.
        stored.savePing(new BillingPing(null, "guide-7", "space-1", null, new TrueTimeTimestampProvider().getTime()));

        // the app's next start, its API host pointed at the stub back end
        AppStateUtil.onAppCreate(app());

        await(() -> server.pings.size() == 1 && stored.getPings().isEmpty());
        assertEquals("guide-7", server.pings.get(0).get("product_identifier").getAsString());
    }

    @Test
    public void malformedPingIsDropped() {
        // Without a product identifier the ping leaves the store but never reaches the server.
        billing.onSessionStart(null, "space-1");

        await(() -> stored.getPings().isEmpty());
        assertTrue(server.pings.isEmpty());
    }

    @Test
    public void unknownKeyIsDroppedAndTheDeviceRegistersAgain() {
        // A key whose SDID the server does not know.
        BillingSessionState.getInstance(app()).setKey(new BillingKey("forgotten-sdid", "old-key"));

        billing.onSessionStart("guide-7", "space-1");

        await(() -> server.pings.size() == 1 && stored.getPings().isEmpty());
        BillingKey key = BillingSessionState.getInstance(app()).getKey();
        // A new SDID replaces the unknown one, and the server has registered it.
        assertNotEquals("forgotten-sdid", key.getSDID());
        assertTrue(server.deviceKeys.containsKey(key.getSDID()));
    }
}
