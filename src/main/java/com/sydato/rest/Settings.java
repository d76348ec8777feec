package com.sydato.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydato.common.R;

/**
 * Where the back ends are. Each host comes from resources and can be pointed elsewhere (a test or local run
 * points it at this machine) with the preference named by {@link #API_HOST}, {@link #METRICS_HOST} or
 * {@link #TWITTER_HOST}.
 */
public class Settings {

    public static final String API_HOST = "api_host";
    public static final String METRICS_HOST = "metrics_host";
    public static final String TWITTER_HOST = "twitter_host";

    public static String getAPIHost(Context context) {
        return get(context, API_HOST, R.string.api_host);
    }

    public static String getMetricsHost(Context context) {
        return get(context, METRICS_HOST, R.string.metrics_host);
    }

    /** Twitter's sign-in service (OAuth 1.0a), for signing in with a Twitter account. */
    public static String getTwitterHost(Context context) {
        return get(context, TWITTER_HOST, R.string.twitter_host);
    }

    /**
     * The preference is read on every call, so a change applies to the next request.
     */
    private static String get(Context context, String key, int defaultRes) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String host = preferences.getString(key, context.getString(defaultRes));
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
