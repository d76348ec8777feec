/*
 * Runs the downloader end to end against a mock server that serves two fixed bodies and a 404 for
 * any other path. Each task is a DownloadTask subclass that records the size hook, the
 * after-download hook and clean-up, so the tests can check which hooks ran and with what values.
 * The progress stream is watched through a TestSubscriber. One test expects two files written with
 * their exact contents and progress reaching 1.0. The other expects a missing file to end the
 * stream in DownloadFailedException and leave no file behind.
 */
package com.sydato.rxdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RxDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    /**
     * Ten thousand NUL characters turned into 'x', giving a 10000-byte ASCII body.
     */
    private final String big = new String(new char[10000]).replace('\0', 'x');

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path other than /big and /small leaves body null and falls through to the
                // 404 below.
                String body = request.getPath().equals("/big") ? big : request.getPath().equals("/small") ? "hello" : null;
                if (body == null) {
                    return new MockResponse().setResponseCode(404).setBody("not found");
                }
                if (request.getMethod().equals("HEAD")) {
                    // A HEAD request gets only the length header, 10000 for /big and 5 for /small,
                    // with no body.
                    return new MockResponse().setHeader("Content-Length", body.length());
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        // init runs before each test, so the getInstance calls below use the io and single
        // schedulers and a fresh client.
        RxDownloader.init(Schedulers.io(), Schedulers.single(), new OkHttpClient(), 2);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static class RecordingTask extends DownloadTask {
        final List<Long> sizes = new ArrayList<>();
        boolean after;
        boolean cleaned;

        RecordingTask(String url, File out) {
            super(url, out);
        }

        @Override public void onSizeReceived(long size) { sizes.add(size); }
        @Override public void afterDownload() { after = true; }
        /**
         * super.cleanUp runs first, so the flag records a clean-up that has already happened.
         */
        @Override public void cleanUp() { super.cleanUp(); cleaned = true; }
    }

    @Test
    public void downloadsFilesToDiskWithSizesAndProgress() throws Exception {
        // The a/ directory does not exist yet, so this test passes only if the download creates
        // the output file's parent directories.
        RecordingTask big = new RecordingTask(server.url("/big").toString(), new File(folder.getRoot(), "a/big.bin"));
        RecordingTask small = new RecordingTask(server.url("/small").toString(), new File(folder.getRoot(), "small.txt"));

        TestSubscriber<DownloadProgress> progress = RxDownloader.getInstance().download()
                .addTasks(Arrays.<DownloadTask>asList(big, small)).build().test();

        assertTrue(progress.awaitTerminalEvent(10, TimeUnit.SECONDS));
        progress.assertNoErrors().assertComplete();
        // The last progress value must be exactly 1.0, and more than two values means progress was
        // emitted between the start and the end.
        assertEquals(1.0f, progress.values().get(progress.valueCount() - 1).getProgress(), 0f);
        assertTrue(progress.valueCount() > 2);
        // Each size hook ran once, with the byte lengths the dispatcher serves.
        assertEquals(Arrays.asList(10000L), big.sizes);
        assertEquals(Arrays.asList(5L), small.sizes);
        // this.big is the 10000-character string; the local big is the task that downloads it.
        assertEquals(this.big, new String(Files.readAllBytes(big.getOutFile().toPath())));
        assertEquals("hello", new String(Files.readAllBytes(small.getOutFile().toPath())));
        assertTrue(big.after && small.after);
    }

    @Test
    public void missingFileFailsAndLeavesNothing() throws Exception {
        RecordingTask missing = new RecordingTask(server.url("/missing").toString(), new File(folder.getRoot(), "missing.bin"));

        TestSubscriber<DownloadProgress> progress = RxDownloader.getInstance().download().addTask(missing).build().test();

        assertTrue(progress.awaitTerminalEvent(10, TimeUnit.SECONDS));
        // The 404 ends the stream with this error rather than with an empty completion.
        progress.assertError(RxDownloader.DownloadFailedException.class);
        assertTrue(missing.cleaned);
        assertFalse(missing.after);
        // Nothing is left at the output path after the failed download's clean-up.
        assertFalse(missing.getOutFile().exists());
    }
}
