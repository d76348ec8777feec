package com.sydato.persistence.menuitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.guide.GuideMenuItem;

/** Menu items that open outside the guide's container: a YouTube video in its app, a session in its details. */
public class IntentUtils {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public static boolean shouldLaunchWithYoutubeApp(Context context, GuideMenuItem menuItem) {
        // True only for YouTube-purpose items, and only when the YouTube app is installed and can
        // be launched.
        return MenuItemsPersistence.PURPOSE_YOUTUBE.equals(menuItem.getPurpose())
                && context.getPackageManager().getLaunchIntentForPackage(YOUTUBE_PACKAGE) != null;
    }

    /** Opens the item's video in the YouTube app; false when it can't. */
    public static boolean launchWithYoutubeApp(Context context, GuideMenuItem menuItem) {
        if (menuItem.getUrl() == null) {
            return false;
        }
        // Pinned to the YouTube package, so no other app or chooser takes the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.getUrl())).setPackage(YOUTUBE_PACKAGE);
        try {
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    /** A menu item that links to one session. */
    public static boolean shouldLaunchInEventDetailsActivity(GuideMenuItem menuItem) {
        if (menuItem.getUrl() == null) {
            return false;
        }
        // Any path segment equal to "event" counts, as in "/guide/7/event/12".
        return Uri.parse(menuItem.getUrl()).getPathSegments().contains("event");
    }
}
