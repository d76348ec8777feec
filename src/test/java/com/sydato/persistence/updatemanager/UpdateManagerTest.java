/*
 * Tests UpdateManager.checkForUpdate for installed guide 7 against version pairs served by the
 * stub server. A listener registered for guide id 7 records "update to N" or "none". Registering
 * in setUp already produces the first entry, so the check's answer is the second. Each test then
 * registers the same listener again and expects that answer to be delivered once more, at once,
 * which shows the manager keeps the last outcome for later listeners.
 */
package com.sydato.persistence.updatemanager;

import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;

import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private BuilderServer server;
    private Guide guide;
    private final List<String> heard = new ArrayList<>();

    private final UpdateManager.UpdateManagerListener listener = new UpdateManager.UpdateManagerListener() {
        // Records the version of the pending update so the assertions can compare it as text.
        @Override public void onUpdateAvailable(PendingUpdate pendingUpdate) { heard.add("update to " + pendingUpdate.getUpdateVersion()); }
        @Override public void onNoAvailableUpdate() { heard.add("none"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.installGuide("guide-7", 7, true);
        guide = GuideSet.get().get("guide-7");
        UpdateManager.init(RetrofitProvider.newBuilderApi(UpdateApi.class));
        UpdateManager.getInstance().registerListener(7, listener);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerGuideVersionIsAPendingUpdate() {
        // With the pair {2, 6} the pending update's version is 6, whereas {2, 5} in the next test
        // gives none.
        server.guideVersions.put("guide-7", new int[]{2, 6});

        UpdateManager.getInstance().checkForUpdate(guide, "space-1", true);

        // Two entries: the first from registering in setUp, the second from this check.
        await(() -> heard.size() == 2);
        assertEquals("update to 6", heard.get(1));
        // Registering again delivers the kept result synchronously as a third entry, with no await
        // needed.
        UpdateManager.getInstance().registerListener(7, listener);
        assertEquals("update to 6", heard.get(2));
    }

    @Test
    public void sameVersionsAreNoUpdate() {
        server.guideVersions.put("guide-7", new int[]{2, 5});

        UpdateManager.getInstance().checkForUpdate(guide, "space-1", true);

        await(() -> heard.size() == 2);
        assertEquals("none", heard.get(1));
        UpdateManager.getInstance().registerListener(7, listener);
        assertEquals("none", heard.get(2));
    }
}
