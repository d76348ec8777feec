package com.sydato.rest.rest;

import android.text.TextUtils;

import i.a0;
import i.c0;
import i.u;

import j.c_2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class BuilderInterceptor implements u {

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

    private int getRequestKey(a0 request) {
        return (request.g() + request.e()).hashCode();
    }

    private boolean containsAnnotation(List<Annotation> annotations, Class<? extends Annotation> annotationType) {
        for (Annotation annotation : annotations) {
            if (annotationType.isInstance(annotation)) {
                return true;
            }
        }

        return false;
    }

    private boolean isGuidebook(a0 request) {
        String url = request.g().toString();
        return url.contains(info.getApiRoot());
    }

    @Override
    public c0 intercept(u.a chain) throws IOException {
        a0 original = chain.request();
        List<Annotation> annotations = this.callHashes.get(this.getRequestKey(original));

        if (annotations == null || !(containsAnnotation(annotations, BuilderAPI.class) || containsAnnotation(annotations, BuilderAuthAPI.class))) {
            return chain.a(original);
        }

        a0.a builder = original.f();
        builder.b("Accept", "*/*");
        builder.b("Accept-Language", "en-us");
        builder.b("User-Agent", info.getUserAgent());
        builder.b("X-GB-UID", info.getUUID());
        builder.b("X-GB-SUID", info.getUUIDHash());
        builder.b("Connection", "close");
        builder.b("x-gb-appid", info.getAppId());
        builder.b("GBVersionCode", info.getGuidebookVersion());
        builder.b("api-client", "GuidebookMobileApp");
        builder.b("GB-APPUID", info.getAppUID());

        String spaceUid = info.getCurrentSpaceUid();
        if (!TextUtils.isEmpty(spaceUid)) {
            builder.b("GB-SPACEUID", spaceUid);
        }

        if (containsAnnotation(annotations, BuilderAuthAPI.class)) {
            String jwt = this.authHandler.getJwt();
            if (!TextUtils.isEmpty(jwt)) {
                builder.b("Authorization", jwt);
            }
        }

        if (containsAnnotation(annotations, HMACSigned.class)) {
            if (original.a() != null && signer.canSign()) {
                c_2 data = new c_2();
                data.a(original.g().toString(), StandardCharsets.UTF_8);
                data.a(original.e(), StandardCharsets.UTF_8);

                if (original.a() != null) {
                    original.a().writeTo(data);
                }

                String hash = data.p();
                hash = signer.getHash(hash);

                if (hash != null) {
                    builder.b("GB-PAYLOAD-SIGN", hash);
                    builder.b("GB-SDID", signer.getSdid());
                }
            }
        }

        original = builder.a();
        c0 response = chain.a(original);

        if (!containsAnnotation(annotations, IgnoreUnauthorized.class) && isGuidebook(original) && response.q() == 401) {
            if (this.authHandler.isLoginEnabled()) {
                this.authHandler.expireToken();
            }
        }
        return response;
    }


}
