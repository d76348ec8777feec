/*
 * Checks the retry call adapter against a local mock server whose queued responses drop the
 * connection at the start of each request, so each dropped request reaches the client as an
 * IOException. One test goes through the asynchronous enqueue path and expects the call to succeed
 * on its third request. The other goes through the synchronous execute path and expects the call
 * to give up after three. In both, the server's request count shows how many attempts were made.
 */
package com.sydato.rest.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class RetryCallAdapterFactoryTest {

    interface Api {
        /**
         * The tests read count 2 as two retries after the first attempt, so three requests at
         * most.
         */
        @Retry(count = 2, delay = 10)
        @GET("/flaky/")
        Call<ResponseBody> flaky();
    }

    private final MockWebServer server = new MockWebServer();
    private Api api;

    @Before
    public void setUp() throws Exception {
        server.start();
        // OkHttp's own retry of connection failures is turned off, so every request the server
        // counts comes from the adapter.
        api = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .client(new OkHttpClient.Builder().retryOnConnectionFailure(false).build())
                .addCallAdapterFactory(new RetryCallAdapterFactory())
                .build()
                .create(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void failTimes(int n) {
        for (int i = 0; i < n; i++) {
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        }
    }

    @Test
    public void failedCallIsRetriedUntilItSucceeds() throws Exception {
        failTimes(2);
        server.enqueue(new MockResponse().setBody("ok"));

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> body = new AtomicReference<>();
        api.flaky().enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // If reading the body fails, body stays null and the equality check below fails
                // instead of the test hanging.
                try { body.set(response.body().string()); } catch (IOException ignored) { }
                done.countDown();
            }
            // Counting down on failure too keeps await from waiting the full ten seconds; the body
            // check then fails.
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("ok", body.get());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void givesUpAfterItsCount() throws Exception {
        failTimes(3);
        // This fourth response is never served when the adapter stops after three attempts, which
        // the request count of 3 confirms.
        server.enqueue(new MockResponse().setBody("too late"));
        try {
            api.flaky().execute();
            fail("expected the call to fail");
        } catch (IOException expected) {
            assertEquals(3, server.getRequestCount());
        }
    }
}
