/*
 * Static state set by init feeds the two header maps. getHeaders builds the identity headers from
 * the app info, and getSecureHeaders builds the Authorization header from the auth handler. Until
 * init runs, both give empty maps. ApiUtil also sends getHeaders with every legacy call.
 */
package com.sydato.rest;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.util.HashUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The device's identity and the headers of Builder requests that are made outside Retrofit (downloads). */
public class ApiUtils {

    private static final String PREFS = "api_utils";
    private static final String UUID_KEY = "uuid";

    private static BuilderInterceptor.AuthHandler authHandler;
    private static BuilderInterceptor.AppInfo appInfo;

    public static void init(Application application, BuilderInterceptor.AuthHandler authHandler,
                            BuilderInterceptor.AppInfo appInfo) {
        ApiUtils.authHandler = authHandler;
        ApiUtils.appInfo = appInfo;
        // Reading the id here makes it on first start, so it exists before any request needs it.
        getUUID(application);
    }

    public static void updateAuthToken(Context context, BuilderInterceptor.AuthHandler authHandler) {
        // Only the handler is replaced; the context is not used.
        ApiUtils.authHandler = authHandler;
    }

    /** This install's id, made once. */
    public static synchronized String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = preferences.getString(UUID_KEY, null);
        // Synchronized so that two first callers cannot each make and store a different id; apply
        // writes the preference in the background.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(UUID_KEY, uuid).apply();
        }
        return uuid;
    }

    public static String getUUIDHash(Context context) {
        return HashUtil.INSTANCE.hashString(getUUID(context));
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (appInfo != null) {
            headers.put("User-Agent", appInfo.getUserAgent());
            headers.put("X-GB-UID", appInfo.getUUID());
            headers.put("X-GB-SUID", appInfo.getUUIDHash());
            headers.put("x-gb-appid", appInfo.getAppId());
            headers.put("GBVersionCode", appInfo.getGuidebookVersion());
            headers.put("api-client", "GuidebookMobileApp");
            headers.put("GB-APPUID", appInfo.getAppUID());
            // The space header is sent only when a space is set, never as an empty value.
            if (!TextUtils.isEmpty(appInfo.getCurrentSpaceUid())) {
                headers.put("GB-SPACEUID", appInfo.getCurrentSpaceUid());
            }
        }
        return headers;
    }

    public static Map<String, String> getSecureHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The JWT is read on each call, so a token changed in the handler shows in the next
        // request's headers.
        String jwt = authHandler != null ? authHandler.getJwt() : null;
        if (!TextUtils.isEmpty(jwt)) {
            headers.put("Authorization", jwt);
        }
        return headers;
    }
}
