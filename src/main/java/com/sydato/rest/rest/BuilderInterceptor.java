/*
 * OkHttp interceptor that changes only the requests whose URL-plus-method key maps, in the shared
 * callHashes map, to annotations that include BuilderAPI or BuilderAuthAPI; every other request
 * passes through unchanged. A marked request gets a fixed set of client headers from AppInfo, a
 * JWT Authorization header under BuilderAuthAPI, and a payload signature under HMACSigned. After
 * the response returns, a 401 from a URL under the API root expires the token through AuthHandler.
 * This is skipped when the request carries IgnoreUnauthorized or login is disabled.
 */
package com.sydato.rest.rest;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class BuilderInterceptor implements Interceptor {

    public interface AuthHandler {
        boolean isLoginEnabled();
        void expireToken();
        String getJwt();
    }

    public interface AppInfo {

        public String getCurrentSpaceUid();
        public String getUUID();
        public String getUUIDHash();
        public String getGuidebookVersion();
        public String getUserAgent();
        public String getAppId();
        public String getAppUID();
        public String getApiRoot();

    }

    public interface RequestSigner {
        String getSdid();
        boolean canSign();
        String getHash(String hash);
    }

    /**
     * Keyed by the same hash as getRequestKey. Whatever fills this map must hash the URL string
     * followed by the method in the same way, or the lookup misses and the request goes out
     * without these headers.
     */
    private final Map<Integer, List<Annotation>> callHashes;
    private final AuthHandler authHandler;
    private final AppInfo info;
    private final RequestSigner signer;

    public BuilderInterceptor(Map<Integer, List<Annotation>> callHashes, AuthHandler authHandler, AppInfo info, RequestSigner signer) {
        this.callHashes = callHashes;
        this.authHandler = authHandler;
        this.info = info;
        this.signer = signer;
    }

    private int getRequestKey(Request request) {
        return (request.url() + request.method()).hashCode();
    }

    private boolean containsAnnotation(List<Annotation> annotations, Class<? extends Annotation> annotationType) {
        for (Annotation annotation : annotations) {
            if (annotationType.isInstance(annotation)) {
                return true;
            }
        }

        return false;
    }

    private boolean isGuidebook(Request request) {
        String url = request.url().toString();
        // Substring match, so any URL that contains the API root anywhere counts.
        return url.contains(info.getApiRoot());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        List<Annotation> annotations = this.callHashes.get(this.getRequestKey(original));

        // A null list means the request was never registered in callHashes.
        if (annotations == null || !(containsAnnotation(annotations, BuilderAPI.class) || containsAnnotation(annotations, BuilderAuthAPI.class))) {
            return chain.proceed(original);
        }

        Request.Builder builder = original.newBuilder();
        builder.header("Accept", "*/*");
        builder.header("Accept-Language", "en-us");
        builder.header("User-Agent", info.getUserAgent());
        builder.header("X-GB-UID", info.getUUID());
        builder.header("X-GB-SUID", info.getUUIDHash());
        builder.header("Connection", "close");
        builder.header("x-gb-appid", info.getAppId());
        builder.header("GBVersionCode", info.getGuidebookVersion());
        builder.header("api-client", "GuidebookMobileApp");
        builder.header("GB-APPUID", info.getAppUID());

        String spaceUid = info.getCurrentSpaceUid();
        // The space header is left off when the uid is null or empty.
        if (!TextUtils.isEmpty(spaceUid)) {
            builder.header("GB-SPACEUID", spaceUid);
        }

        if (containsAnnotation(annotations, BuilderAuthAPI.class)) {
            // An empty or null JWT sends no Authorization header at all rather than an empty one.
            String jwt = this.authHandler.getJwt();
            if (!TextUtils.isEmpty(jwt)) {
                builder.header("Authorization", jwt);
            }
        }

        if (containsAnnotation(annotations, HMACSigned.class)) {
            // Signing needs a body, so an annotated request without a body goes out unsigned.
            if (original.body() != null && signer.canSign()) {
                Buffer data = new Buffer();
                // The signed input is the URL, the method and the raw body bytes joined with no
                // separator. They are read back as one UTF-8 string before hashing.
                data.writeString(original.url().toString(), StandardCharsets.UTF_8);
                data.writeString(original.method(), StandardCharsets.UTF_8);

                if (original.body() != null) {
                    original.body().writeTo(data);
                }

                String hash = data.readUtf8();
                hash = signer.getHash(hash);

                // A null hash from the signer leaves off both the signature header and the SDID
                // header.
                if (hash != null) {
                    builder.header("GB-PAYLOAD-SIGN", hash);
                    builder.header("GB-SDID", signer.getSdid());
                }
            }
        }

        // Headers must be applied before proceed. The 401 check that follows tests the rebuilt
        // request's URL.
        original = builder.build();
        Response response = chain.proceed(original);

        if (!containsAnnotation(annotations, IgnoreUnauthorized.class) && isGuidebook(original) && response.code() == 401) {
            if (this.authHandler.isLoginEnabled()) {
                this.authHandler.expireToken();
            }
        }
        return response;
    }


}
