package com.sydato.persistence.guide;

import com.sydato.persistence.GuideDatabase;
import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;

import org.joda.time.DateTime;

import java.util.List;

public class GuideUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("guide_last_open", Context.MODE_PRIVATE);
    }

    private static final java.util.regex.Pattern GUIDE_URL = java.util.regex.Pattern.compile("\\w+://guide/(\\d+)([/?].*)?");

    /** The guide that a gb:// URL points into ("gb://guide/{id}/…"), or null. */
    public static Integer getGuideIdFromGbUrl(String gbUrl) {
        // Null is matched as "", so it returns null instead of throwing. A digit run beyond int
        // range makes Integer.valueOf throw NumberFormatException.
        java.util.regex.Matcher matcher = GUIDE_URL.matcher(gbUrl == null ? "" : gbUrl);
        return matcher.matches() ? Integer.valueOf(matcher.group(1)) : null;
    }

    /** When the guide was last opened (the epoch when never). */
    public static DateTime getLastOpenDate(Context context, Guide guide) {
        // Keyed by product identifier; 0 is the default, so a never-opened guide reads as the
        // epoch.
        return new DateTime(preferences(context).getLong(guide.getProductIdentifier(), 0L));
    }

    public static void setGuideLastOpenDate(Context context, Guide guide, DateTime date) {
        // apply() writes to disk in the background; reads through the same preferences see the
        // value at once.
        preferences(context).edit().putLong(guide.getProductIdentifier(), date.getMillis()).apply();
    }

    public static void refreshGuideLastOpenDate(Context context, Guide guide) {
        setGuideLastOpenDate(context, guide, DateTime.now());
    }

    /** The space's saved guide that was opened last, or null when none was opened. */
    public static HomeGuide getLastOpenedGuide(String spaceUid) {
        Guide lastOpened = null;
        long lastOpenDate = 0L;
        for (Guide guide : GuideSet.forSpace(spaceUid)) {
            long date = getLastOpenDate(BaseGuidebookApplication.INSTANCE, guide).getMillis();
            // Strictly greater, so never-opened guides (0) are never chosen, and on a tie the one
            // met first wins.
            if (date > lastOpenDate) {
                lastOpened = guide;
                lastOpenDate = date;
            }
        }
        return lastOpened == null ? null : HomeGuideFactory.utilGuideToHomeGuide(lastOpened);
    }

    /** The guide's menu items that open the module of this purpose (e.g. "Attendees"), in menu order. */
    public static List<GuideMenuItem> getMenuItemsWithPurpose(Context context, Guide guide, String purpose) {
        GuideDatabase database = guide.getDatabase(context);
        try {
            return database.getSession().getGuideMenuItemDao().queryBuilder()
                    .where(GuideMenuItemDao.Properties.Purpose.eq(purpose))
                    .orderAsc(GuideMenuItemDao.Properties.Rank)
                    .list();
        } finally {
            // Closed even when the query throws; list() has already read every row, so the
            // returned list outlives the database.
            database.getDatabase().close();
        }
    }

    /** The name of the guide's first menu item of this purpose, or null. */
    public static String getFirstMenuItemNameWithPurpose(Context context, Guide guide, String purpose) {
        List<GuideMenuItem> items = getMenuItemsWithPurpose(context, guide, purpose);
        return items.isEmpty() ? null : items.get(0).getName();
    }
}
