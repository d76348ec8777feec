/*
 * Tests SpaceUpdater against the stub server. checkForUpdate fetches a space's JSON through
 * SpacesApi. When the served last_updated is later than the stored one, it saves the new space,
 * downloads its icon image and calls onSpaceUpdated. When the two values match, it calls
 * onSpaceNotUpdated and leaves the stored space alone. The listener records both outcomes in
 * heard, which the tests wait on because the check completes asynchronously.
 */
package com.sydato.persistence.spaces;

import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.models.Image;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.update.SpaceUpdateListener;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpaceUpdaterTest {

    private BuilderServer server;
    private SpaceUpdater updater;
    private final List<String> heard = new ArrayList<>();
    /**
     * Bytes served at /media/icon.png; the saved icon file must equal them byte for byte.
     */
    private final byte[] icon = {1, 2, 3, 4};

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        server.media.put("icon.png", icon);

        Space stored = new Space();
        stored.setUid("space-1");
        stored.setName("Old name");
        // The stored timestamp that serve's value is compared with: the same value means
        // unchanged, a later one means an update.
        stored.setLastUpdated("2026-01-01T00:00:00.000Z");
        stored.setSchemaVersion(5);
        SpacesManager.get().update(stored);

        updater = new SpaceUpdater(RetrofitProvider.newBuilderApi(SpacesApi.class), new SpaceUpdateListener() {
            public void onSpaceUpdated(Space space, Space updatedSpace) { heard.add("updated " + updatedSpace.getName()); }
            public void onSpaceNotUpdated(Space space) { heard.add("not updated " + space.getName()); }
        }, new DebugLogger());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts a space-1 JSON on the stub server with name "New name", the given last_updated and a
     * single 2x2 icon_image. The icon's url points back at the stub server's media path.
     */
    private void serve(String lastUpdated) {
        server.spaces.put("space-1", JsonParser.parseString("{\"uid\": \"space-1\", \"name\": \"New name\","
                + " \"last_updated\": \"" + lastUpdated + "\", \"icon_image\": [{\"width\": 2, \"height\": 2,"
                + " \"url\": \"" + server.url() + "/media/icon.png\"}]}").getAsJsonObject());
    }

    @Test
    public void newerSpaceIsSavedWithItsIconAndHeard() throws Exception {
        serve("2026-06-01T00:00:00.000Z");

        updater.checkForUpdate(SpacesManager.get().getSpace("space-1"));

        await(() -> !heard.isEmpty());
        assertEquals("updated New name", heard.get(0));
        Space saved = SpacesManager.get().getSpace("space-1");
        assertEquals("New name", saved.getName());
        // The served JSON carries no theme, yet the saved space is expected to hold -1 for
        // APP_BGD.
        assertEquals(-1, (int) saved.getTheme().get(ThemeColor.APP_BGD));
        // The icon file is located by space uid, the ICON_IMAGE key and the 2x2 size the served
        // icon_image declared.
        assertArrayEquals(icon, Files.readAllBytes(
                SpacesManager.get().getFileForImage("space-1", Space.ICON_IMAGE, new Image(2, 2, "")).toPath()));
    }

    @Test
    public void unchangedSpaceIsLeftAlone() {
        serve("2026-01-01T00:00:00.000Z");

        updater.checkForUpdate(SpacesManager.get().getSpace("space-1"));

        await(() -> !heard.isEmpty());
        assertEquals("not updated Old name", heard.get(0));
        assertEquals("Old name", SpacesManager.get().getSpace("space-1").getName());
        // The stub still serves the space, so the "not updated" result comes from the matching
        // timestamps, not from a missing answer.
        assertTrue(server.spaces.containsKey("space-1"));
    }
}
