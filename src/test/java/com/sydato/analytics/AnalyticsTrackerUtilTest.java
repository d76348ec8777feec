/*
 * Checks that tracked events reach the records file under the app's cache directory, except for
 * events whose guide was installed with false as the last installGuide argument. setUp starts a
 * new BuilderServer and starts the app against it, and tearDown stops that server. recorded reads
 * the file's text, and the test polls it with await.
 */
package com.sydato.analytics;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertFalse;

import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerUtilTest {

    private BuilderServer server;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String recorded() {
        File records = new File(app().getCacheDir(), "kinesis_firehose_recorder/records");
        try {
            // When no file exists yet, the method returns no text instead of throwing, so the
            // absence check also works before anything has been written.
            return records.exists() ? new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eventsReachTheRecorderUnlessTheirGuideSaysNotToLog() throws Exception {
        TestApp.installGuide("quiet-guide", 8, false);
        TestApp.installGuide("open-guide", 7, true);

        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("QuietOpened").addProperty("guide_id", 8).build());
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("GuideOpened").addProperty("guide_id", 7).build());

        // The test waits for guide 7's event before it checks for guide 8's. An event still being
        // written would also be missing, so the absence check means something only after another
        // event has visibly landed.
        await(() -> recorded().contains("\"GuideOpened\""));
        assertFalse(recorded().contains("QuietOpened"));
    }
}
