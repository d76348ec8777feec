/*
 * Keeps app-wide state in static fields that any code reads and writes directly. setGuide keeps
 * GUIDE, GUIDE_ID and GUIDE_OWNER_ID in step. reset clears the user, the guide and the foreground
 * flag, and sets published back to true.
 */
package com.sydato.persistence.util;

import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

import org.joda.time.DateTimeZone;

/** What the whole app shares while it runs: the signed-in user and the guide that is open. */
public class GlobalsUtil {

    public static User CURRENT_USER;

    public static Guide GUIDE;
    public static long GUIDE_ID;
    public static long GUIDE_OWNER_ID;
    public static boolean GUIDE_IS_PUBLISHED = true;

    public static boolean APP_IN_FOREGROUND;

    public static void setGuide(Guide guide) {
        GUIDE = guide;
        // With no guide both ids fall to 0, so they read 0 while no guide is open.
        GUIDE_ID = guide != null ? guide.getGuideId() : 0;
        GUIDE_OWNER_ID = guide != null ? guide.getOwnerId() : 0;
    }

    public static void setGuideIsPublished(boolean isPublished) {
        GUIDE_IS_PUBLISHED = isPublished;
    }

    public static boolean isInGuide() {
        return GUIDE != null;
    }

    public static void resetIsInGuide() {
        setGuide(null);
        GUIDE_IS_PUBLISHED = true;
    }

    public static DateTimeZone getGuideTimeZone() {
        // Without a guide, times use the device's default zone.
        return GUIDE != null ? GUIDE.getSummary().dateTimeZone : DateTimeZone.getDefault();
    }

    public static void reset() {
        CURRENT_USER = null;
        resetIsInGuide();
        APP_IN_FOREGROUND = false;
    }
}
