package com.sydato.android.util.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last push message shown for each guide (-1 for none), so that the same message pushed again (the back
 * end may send it more than once) is shown once, unless it comes back after a while.
 */
public final class DuplicatePushNotificationHandler {

    /** How long a message that came before keeps the same one from showing again. */
    static final long ALLOWED_TIME_FRAME_MS = 10 * 60 * 1000;

    private DuplicatePushNotificationHandler() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("push_messages", Context.MODE_PRIVATE);
    }

    public static boolean isMessageNew(Context context, int guideId, String message) {
        // Only the last message stored for the guide is compared, exactly. message must not be
        // null.
        return !message.equals(preferences(context).getString(guideId + "/message", null));
    }

    public static boolean isLastDuplicateMessagePastAllowedTimeFrame(Context context, int guideId) {
        // With nothing stored the time is 0, so the window has long passed. A message stored 9
        // minutes ago gives false.
        return System.currentTimeMillis() - preferences(context).getLong(guideId + "/time", 0) > ALLOWED_TIME_FRAME_MS;
    }

    public static void storePushMessagesLocally(Context context, int guideId, String message) {
        // The message and its time are written together. apply() writes in the background.
        preferences(context).edit()
                .putString(guideId + "/message", message)
                .putLong(guideId + "/time", System.currentTimeMillis())
                .apply();
    }
}
