/*
 * Tests BuilderInterceptor on a real OkHttpClient against MockWebServer. Each request's
 * annotations are put in callHashes under the hash of its url plus method. A @BuilderAPI call gets
 * the app headers, while an unannotated call outside the api root gets none. @BuilderAuthAPI adds
 * the JWT, and @HMACSigned adds a payload signature only when the signer can sign. A 401 on the
 * auth call expires the token, but not on the @IgnoreUnauthorized call or the unannotated one.
 * Stub AuthHandler, AppInfo and RequestSigner record the expiry count and the signed payload.
 */
package com.sydato.rest.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuilderInterceptorTest {

    /**
     * These methods are never invoked; call looks them up by name only to read their annotations.
     */
    interface Api {
        @BuilderAPI void plain();
        @BuilderAuthAPI void auth();
        @BuilderAuthAPI @HMACSigned @IgnoreUnauthorized void signed();
        void foreign();
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Keyed by (url + method).hashCode() of each request, as call computes it.
     */
    private final Map<Integer, List<Annotation>> callHashes = new HashMap<>();
    /**
     * Counts expireToken calls.
     */
    private int expired;
    private boolean canSign = true;
    /**
     * The last string given to getHash, that is, the exact input that was signed.
     */
    private String signedPayload;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.start();
        BuilderInterceptor.AuthHandler auth = new BuilderInterceptor.AuthHandler() {
            public boolean isLoginEnabled() { return true; }
            public void expireToken() { expired++; }
            public String getJwt() { return "jwt-token"; }
        };
        BuilderInterceptor.AppInfo info = new BuilderInterceptor.AppInfo() {
            public String getCurrentSpaceUid() { return "space-1"; }
            public String getUUID() { return "uuid"; }
            public String getUUIDHash() { return "uuid-hash"; }
            public String getGuidebookVersion() { return "718"; }
            public String getUserAgent() { return "Sydato/7.18"; }
            public String getAppId() { return "app-id"; }
            public String getAppUID() { return "app-uid"; }
            // The api root is the mock server's /api/ path, which the test paths under /api/ fall
            // inside.
            public String getApiRoot() { return server.url("/api/").toString(); }
        };
        BuilderInterceptor.RequestSigner signer = new BuilderInterceptor.RequestSigner() {
            public String getSdid() { return "sdid-1"; }
            public boolean canSign() { return canSign; }
            public String getHash(String payload) { signedPayload = payload; return "hash-of-payload"; }
        };
        client = new OkHttpClient.Builder().addInterceptor(new BuilderInterceptor(callHashes, auth, info, signer)).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Uses GET without a body and POST with one. One enqueued response and one takeRequest per
     * call keep the two paired, because the mock server answers and records in order.
     */
    private RecordedRequest call(String api, String path, int code, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(server.url(path)).method(body == null ? "GET" : "POST", body).build();
        Method method = Api.class.getDeclaredMethod(api);
        // For example, the mock url ending "/api/plain/" followed by "GET" is hashed as one
        // string.
        callHashes.put((request.url() + request.method()).hashCode(), Arrays.asList(method.getAnnotations()));
        server.enqueue(new MockResponse().setResponseCode(code));
        // Executes synchronously; close releases the response.
        client.newCall(request).execute().close();
        return server.takeRequest();
    }

    @Test
    public void builderHeadersAndJwtOnlyOnAuthCalls() throws Exception {
        RecordedRequest plain = call("plain", "/api/plain/", 200, null);
        assertEquals("Sydato/7.18", plain.getHeader("User-Agent"));
        assertEquals("uuid", plain.getHeader("X-GB-UID"));
        assertEquals("718", plain.getHeader("GBVersionCode"));
        assertEquals("GuidebookMobileApp", plain.getHeader("api-client"));
        assertEquals("space-1", plain.getHeader("GB-SPACEUID"));
        assertNull(plain.getHeader("Authorization"));

        assertEquals("jwt-token", call("auth", "/api/auth/", 200, null).getHeader("Authorization"));

        RecordedRequest foreign = call("foreign", "/other/", 200, null);
        assertNull(foreign.getHeader("X-GB-UID"));
    }

    @Test
    public void signedCallsCarryTheHmacOfUrlMethodAndBody() throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}");
        RecordedRequest signed = call("signed", "/api/device/ping-guide/", 200, body);
        assertEquals("hash-of-payload", signed.getHeader("GB-PAYLOAD-SIGN"));
        assertEquals("sdid-1", signed.getHeader("GB-SDID"));
        // The payload is url, method and body joined with no separator, e.g. the full ping-guide
        // url, then "POST", then the JSON body.
        assertEquals(server.url("/api/device/ping-guide/") + "POST{\"a\":1}", signedPayload);

        // When the signer cannot sign, the signature header is left off.
        canSign = false;
        assertNull(call("signed", "/api/device/ping-guide/", 200, body).getHeader("GB-PAYLOAD-SIGN"));
    }

    @Test
    public void unauthorizedFromTheApiExpiresTheTokenUnlessIgnored() throws Exception {
        // The expected count of 1 shows that a 401 on an auth call expires the token exactly once.
        call("auth", "/api/auth/", 401, null);
        assertEquals(1, expired);

        // A body makes this a POST. Together with the next call, it shows that neither an ignored
        // 401 nor an unannotated 401 changes the count.
        call("signed", "/api/device/ping-guide/", 401, RequestBody.create(null, "x"));
        call("foreign", "/api/other/", 401, null);
        assertEquals(1, expired);
    }
}
