package com.sydato.persistence.buildType;

import android.app.Application;
import android.content.Context;

import com.sydato.persistence.R;

/**
 * What kind of app this build is, from its resources: the main app ("normal"), a standalone app of one guide,
 * or an enterprise app of one organization; and the features it turns on.
 */
public class Build {

    public static boolean isNormal(Context context) {
        // Each flag is a boolean resource, so a build variant decides it by overriding the
        // resource, not by code.
        return context.getResources().getBoolean(R.bool.build_normal);
    }

    public static boolean isStandalone(Context context) {
        return context.getResources().getBoolean(R.bool.build_standalone);
    }

    public static boolean isEnterprise(Context context) {
        return context.getResources().getBoolean(R.bool.build_enterprise);
    }

    public static boolean isLoginEnabled(Context context) {
        // Login and social linking are separate resources, so either can be off whichever kind of
        // build this is.
        return context.getResources().getBoolean(R.bool.login_enabled);
    }

    public static boolean isSocialLinkingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.social_linking_enabled);
    }

    public static boolean isUseGoogleMaps(Context context) {
        return context.getResources().getBoolean(R.bool.use_google_maps);
    }

    /** The message for a module this build does not offer. */
    public static String getStringModNotSupported(Context context) {
        return context.getString(R.string.MODULE_NOT_SUPPORTED);
    }

    public static String getCommitHash(Application application) {
        return application.getString(R.string.commit_hash);
    }
}
