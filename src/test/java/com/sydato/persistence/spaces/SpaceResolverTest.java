/*
 * Checks SpaceResolver's choice of space for a HomeGuide. setUp stores "home" through
 * SpacesManager and makes it the current space. The test walks through the order its name gives: a
 * preferred uid the guide lists comes first, then the current space if the guide lists it, then
 * the guide's first listed space. A guide that lists no spaces falls back to the current space.
 */
package com.sydato.persistence.spaces;

import static org.junit.Assert.assertEquals;

import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpaceResolverTest {

    private BuilderServer server;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        Space home = new Space();
        home.setUid("home");
        home.setSchemaVersion(5);
        SpacesManager.get().update(home);
        SpacesManager.get().setCurrentSpace("home");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a HomeGuide whose Subspace entries use each uid for both of their first two
     * constructor arguments, keeping the given order.
     */
    private HomeGuide guideIn(String... spaceUids) {
        HomeGuide guide = new HomeGuide();
        Subspace[] spaces = new Subspace[spaceUids.length];
        for (int i = 0; i < spaceUids.length; i++) {
            spaces[i] = new Subspace(spaceUids[i], spaceUids[i], null);
        }
        guide.setSpaces(Arrays.asList(spaces));
        return guide;
    }

    @Test
    public void picksThePreferredSpaceElseTheCurrentElseTheGuidesFirst() {
        SpaceResolver resolver = new SpaceResolver(SpacesManager.get());

        assertEquals("expo", resolver.resolveOptimalSpace(guideIn("home", "expo"), "expo").getUid());
        // "elsewhere" is not among the guide's spaces, so the current "home" wins even though
        // "expo" is listed first.
        assertEquals("home", resolver.resolveOptimalSpace(guideIn("expo", "home"), "elsewhere").getUid());
        // No preference is given and neither listed space is current, so the first one, "expo", is
        // chosen.
        assertEquals("expo", resolver.resolveOptimalSpace(guideIn("expo", "north")).getUid());
        HomeGuide unlisted = new HomeGuide();
        unlisted.setSpaces(Collections.<Subspace>emptyList());
        assertEquals("home", resolver.resolveOptimalSpace(unlisted).getUid());
    }
}
