/*
 * Turns decoded push payloads into app actions: background syncs, a networking refresh,
 * unread-count updates and system notifications. The two handle overloads switch on the payload's
 * numeric type code, legacy payloads to sync, connection or general-notification paths, newer
 * payloads to notification-center and personal-schedule paths. Both payload-level showNotification
 * overloads resolve a downloaded guide from an id or gb URL, ask DuplicatePushNotificationHandler
 * whether to show, record the body, and build a notification whose tap opens
 * PushMessageHelperActivity with the payload attached. Decisions also read the current user and
 * the foreground flag kept in GlobalsUtil.
 */
package com.sydato.android.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.controller.ActiveConnectionNotification;
import com.sydato.android.controller.ConnectionNotification;
import com.sydato.android.controller.InboundConnectionNotification;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.feature.alert.EventNotificationPushReceived;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class PushNotificationHandler {
    /**
     * Guide key used for duplicate tracking when a message is tied to no guide.
     */
    private static final int NO_GUIDE = -1;

    /**
     * Codes compared against the legacy payload's type code; any code not matched falls to the
     * default branch and is shown on the guide channel.
     */
    private static final int INBOUND_CONNECTION = 1;
    private static final int ACTIVE_CONNECTION = 2;
    private static final int TODO_ITEM_UPDATE = 4;
    private static final int MY_SCHEDULE_ITEM_UPDATE = 5;
    private static final int EXTERNAL_SYNC_COMPLETED = 6;
    private static final int USER_LIKE_UPDATE = 7;

    /**
     * Codes for the newer payload format; any other code is ignored by that handle overload.
     */
    private static final int NOTIFICATION_CENTER = 8;
    private static final int PERSONAL_SCHEDULE_ITEM = 9;
    private static final int NOTIFICATION_CENTER_PSI_SYNC = 10;

    /**
     * Extras are added only when present, so a null guide or empty URL just leaves that key out;
     * the shared private builder then adds the launch marker and flags.
     */
    public static PendingIntent createPendingIntent(final @NonNull Context context,
            final Guide guide, final String gburl) {
        final Intent intent = new Intent(context, PushMessageHelperActivity.class);
        if (guide != null) {
            intent.putExtra("guideId", guide.getGuideId());
        }

        if (!TextUtils.isEmpty(gburl)) {
            intent.putExtra("gburl", gburl);
        }

        return createPendingIntent(context, intent);
    }

    /**
     * Each connection notification gets a fresh id from NextNotificationId so it never replaces an
     * earlier one; codes other than the two connection types give null, which the caller checks.
     */
    private static ConnectionNotification getConnectionNotification(final Context context, final int typeCode,
            final PushNotificationLegacy pushMessage) {

        switch (typeCode) {

            case INBOUND_CONNECTION:
                return new InboundConnectionNotification(context, pushMessage, NextNotificationId.get());

            case ACTIVE_CONNECTION:
                return new ActiveConnectionNotification(context, pushMessage, NextNotificationId.get());
        }

        return null;
    }

    public static void handle(final @NonNull Context context, final @NonNull PushNotificationLegacy pushNotification) {
        // Runs for every legacy payload before the type switch, whatever the code.
        refreshInboxMessages(context, pushNotification.getGbUrl());

        int typeCode = pushNotification.getTypeCode();
        switch (typeCode) {
            // To-do updates only sync down; no notification is shown.
            case TODO_ITEM_UPDATE: {
                final TodoListResourceAsyncEdge todoListResourceAsyncEdge =
                        TodoListResourceAsyncEdge.getInstance(context, BaseSessionState.getInstance());
                todoListResourceAsyncEdge.syncDown();
                break;
            }
            // Schedule updates both sync the schedule down and show the message on the
            // session-reminders channel.
            case MY_SCHEDULE_ITEM_UPDATE: {
                final MyScheduleItemAsyncEdge myScheduleItemAsyncEdge =
                        MyScheduleItemAsyncEdge.getInstance(context, BaseSessionState.getInstance(), EventAlertAlarm.class);
                myScheduleItemAsyncEdge.syncDown();
                showNotification(context,
                        NotificationChannelManager.getSessionRemindersChannelId(),
                        pushNotification);
                break;
            }
            case INBOUND_CONNECTION: // fall through
            case ACTIVE_CONNECTION: {

                final User currentUser = GlobalsUtil.CURRENT_USER;
                // A missing user becomes -1, which does not stop processing; only an id of 0
                // returns early.
                final int myId = currentUser != null ? currentUser.getId() : -1;

                if (myId == 0) {
                    return;
                }

                // Networking data is refetched only for inbound connections while the app is in
                // the foreground; the sticky event posted on completion stays available to
                // subscribers that register later.
                final boolean refreshNetworkingData = GlobalsUtil.APP_IN_FOREGROUND && typeCode == INBOUND_CONNECTION;
                if (refreshNetworkingData) {
                    final String spaceUID = SpacesManager.get().getCurrentSpace().getUid();
                    final AsyncTaskNetworkingDataFetch networkingDataFetch = new AsyncTaskNetworkingDataFetch(context,
                            true,
                            null,
                            new AsyncTaskNetworkingDataFetch.Listener() {

                                @Override
                                public void onAllNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
                                    EventBus.getDefault().postSticky(new EventNotificationPushReceived());
                                }
                            });

                    networkingDataFetch.execute();
                }

                final ChatManager chatManager = ChatManager.INSTANCE;
                // Obtains the chat client with a callback that ignores the outcome.
                chatManager.get(context, new ChatManager.EmptyChatClientCallback());

                // The connection notification is shown only when the payload targets this user;
                // with no user (-1) it shows only if the target id is also -1.
                if (pushNotification.getTargetUserId() == myId) {
                    ConnectionNotification notification = getConnectionNotification(context, typeCode, pushNotification);
                    if (notification != null) {
                        notification.show();
                    }
                }
                break;
            }
            default: {
                // Every unlisted code, including codes 8 to 10 if they arrive in a legacy payload,
                // is shown on the guide channel.
                showNotification(context,
                        NotificationChannelManager.getGuideNotificationChannelId(),
                        pushNotification);
            }
        }
    }

    /**
     * When the app is in the foreground and a user is known, bumps the unread alert count and
     * signals listeners to reload; otherwise shows a system notification.
     */
    private static void handleNotificationCenter(final @NonNull Context context,
            final @NonNull PushNotification notification) {

        final User currentUser = GlobalsUtil.CURRENT_USER;
        final int currentUserId = currentUser != null ? currentUser.getId() : -1;

        final boolean appInForeground = GlobalsUtil.APP_IN_FOREGROUND;

        // Only id 0 forces the system notification; a missing user maps to -1 and, in the
        // foreground, takes the counter branch for that id.
        if (currentUserId == 0 || !appInForeground) {
            showNotification(context,
                    NotificationChannelManager.getAlertsChannelId(),
                    notification);
        } else {
            // increment the unread count and signal listeners to reload
            final ActivityFeedEventCache activityFeedEventCache = new ActivityFeedEventCache(context, currentUserId);
            final int numUnread = activityFeedEventCache.getNumUnread();
            // Read-then-write of the stored counter, e.g. 3 unread becomes 4.
            activityFeedEventCache.setNumUnread(numUnread + 1);

            EventBus.getDefault().postSticky(new EventNotificationPushReceived());
        }
    }

    /**
     * Uses the guide bundle's "logo.png" as the large icon only when the guide, its bundle and the
     * bitmap are all non-null; otherwise the notification has just the small icon.
     */
    private static Notification makeNotification(final @NonNull Context context,
            final String channelId, final @Nullable Guide guide, final String title,
            final String messageText, final PendingIntent pendingIntent) {

        final NotificationCompat.Builder builder = makeNotificationBuilder(context, channelId, title, messageText);
        builder.setContentIntent(pendingIntent);

        Bitmap loadingBitmapObject = null;

        if (null != guide && guide.getBundle() != null) {
            loadingBitmapObject = guide.getBundle().getBitmap("logo.png");
        }

        if (null != loadingBitmapObject) {
            builder.setLargeIcon(loadingBitmapObject);
        }

        return builder.build();
    }

    /**
     * A throwaway Notification serves only to combine the vibrate and sound default flags for
     * setDefaults. The message text fills the ticker, the collapsed text and the big-text style,
     * so long messages can be read when expanded, and auto-cancel removes the notification once
     * tapped.
     */
    public static NotificationCompat.Builder makeNotificationBuilder(final @NonNull Context context,
            final String channelId, final String title, final String messageText) {

        final Notification notification = new Notification();
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        return new NotificationCompat.Builder(context, channelId)
                .setDefaults(notification.defaults)
                .setSmallIcon(Build.isNormal(context) ? (R.drawable.ic_g_notification) : (R.drawable.ic_notification_calendar))
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(messageText)
                .setContentTitle(title)
                .setContentText(messageText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                .setAutoCancel(true);
    }

    private static void refreshInboxMessages(@NonNull Context context, String gbUrl) {
        // Cheap checks skip the regex: an empty URL or one without the letter "m" cannot queue an
        // update.
        if (TextUtils.isEmpty(gbUrl)) {
            return;
        }
        if (!gbUrl.contains("m")) {
            return;
        }

        Pattern regex = Pattern.compile(".*://guide/([0-9]+)/.*");
        Matcher match = regex.matcher(gbUrl);

        if (match.matches()) {
            try {
                int guideId = Integer.parseInt(match.group(1));
                Uri smsInboundUri = Uri.parse(gbUrl);
                // A missing "i" parameter makes parseInt throw; the catch below swallows it, so
                // nothing is queued.
                int messageId = Integer.parseInt(smsInboundUri.getQueryParameter("i"));
                UpdateMessages.fromGuideId(guideId, messageId, context).queue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a notification for a push notification data received from the server.
     *
     * @param notification A push notification received from the server.
     */
    private static void showNotification(final @NonNull Context context, final String channelId,
            final @NonNull PushNotification notification) {

        // Payloads missing any of the three sections are ignored entirely.
        if (notification.getData() == null || notification.getNotification() == null || notification.getNotificationMetadata() == null) {
            return;
        }

        if (TextUtils.isEmpty(notification.getData().getGbUrl())) {
            notification.getData().setGbUrl("gb://");
        }

        // Nothing is shown when metadata says not to display or the body is empty.
        if (!notification.getNotificationMetadata().shouldDisplay() ||
                TextUtils.isEmpty(notification.getNotification().getBody())) {
            return;
        }

        Guide guide = null;

        // A guide id of 0 means fall back to the id parsed from the gb URL; a guide that is not
        // downloaded leaves guide null.
        if (notification.getData().getGuideId() != 0) {
            guide = GuideSet.get().getDownloadedWithId(notification.getData().getGuideId());
        } else {
            Integer guideIdFromUrl = GuideUtil.getGuideIdFromGbUrl(notification.getData().getGbUrl());
            if (guideIdFromUrl != null) {
                guide = GuideSet.get().getDownloadedWithId(guideIdFromUrl);
            }
        }

        // Shown when the body is new for this guide or the allowed time frame since the last
        // duplicate has passed; the body is stored, keyed by guide id, before display.
        if (guide != null &&
                (DuplicatePushNotificationHandler.isMessageNew(context, guide.getGuideId(), notification.getNotification().getBody()) ||
                        DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guide.getGuideId()))) {

            DuplicatePushNotificationHandler.storePushMessagesLocally(context, guide.getGuideId(), notification.getNotification().getBody());

            // Falls back to the application name when the guide has no name.
            final String title = !TextUtils.isEmpty(guide.getName()) ? guide.getName()
                    : context.getString(R.string.application_name);

            showNotification(context, makeNotification(context, channelId, guide, title,
                    notification.getNotification().getBody(), createPendingIntent(context, notification)));

        } else if (guide == null &&
                (DuplicatePushNotificationHandler.isMessageNew(context, NO_GUIDE, notification.getNotification().getBody()) ||
                        DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, NO_GUIDE))) {

            // Without a downloaded guide, tracking uses NO_GUIDE and the title is always the
            // application name.
            DuplicatePushNotificationHandler.storePushMessagesLocally(context, NO_GUIDE, notification.getNotification().getBody());

            showNotification(context, makeNotification(context, channelId, null,
                    context.getString(R.string.application_name), notification.getNotification().getBody(),
                    createPendingIntent(context, notification)));
        }
    }

    /**
     * Shows a notification for a legacy push payload received from the server.
     */
    private static void showNotification(final @NonNull Context context, final String channelId,
            final @NonNull PushNotificationLegacy pushNotification) {

        if (TextUtils.isEmpty(pushNotification.getGbUrl())) {
            // The default URL is written into the payload before the guide lookup and the pending
            // intent use it.
            pushNotification.setGbUrl("gb://");
        }

        if (!pushNotification.shouldDisplay() || TextUtils.isEmpty(pushNotification.getMessage())) {
            return;
        }

        Guide guide = null;
        // Unlike the newer path, an id parsed for a guide that is not downloaded stays the
        // duplicate key; NO_GUIDE is used only when the URL yields no id.
        Integer guideId = GuideUtil.getGuideIdFromGbUrl(pushNotification.getGbUrl());
        if (guideId != null) {
            guide = GuideSet.get().getDownloadedWithId(guideId);
        } else {
            guideId = NO_GUIDE;
        }

        if (DuplicatePushNotificationHandler.isMessageNew(context, guideId, pushNotification.getMessage()) ||
                DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guideId)) {

            // A null guide or one with an empty name both give the application name.
            final String title = guide != null && !TextUtils.isEmpty(guide.getName()) ? guide.getName()
                    : context.getString(R.string.application_name);

            DuplicatePushNotificationHandler.storePushMessagesLocally(context, guideId, pushNotification.getMessage());

            showNotification(context, makeNotification(context, channelId, guide, title,
                    pushNotification.getMessage(), createPendingIntent(context, pushNotification)));
        }
    }

    public static PendingIntent createPendingIntent(@NonNull Context context, @NonNull PushNotificationLegacy legacyPayload) {
        final Intent intent = new Intent(context, PushMessageHelperActivity.class);
        // The whole payload travels as an extra, which putExtra accepts only for Parcelable or
        // Serializable types.
        intent.putExtra("push_notification_legacy", legacyPayload);
        return createPendingIntent(context, intent);
    }

    public static PendingIntent createPendingIntent(@NonNull Context context, @NonNull PushNotification payload) {
        final Intent intent = new Intent(context, PushMessageHelperActivity.class);
        intent.putExtra("push_notification", payload);
        return createPendingIntent(context, intent);
    }

    private static PendingIntent createPendingIntent(@NonNull Context context, @NonNull Intent intent) {

        // Every public builder funnels here, so every tap intent carries this marker;
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from outside an existing
        // task.
        intent.putExtra("PushNotificationLaunched", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code is the low 32 bits of the current time (the & ~0L mask keeps every
        // bit), so intents built in different milliseconds get separate pending intents and
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras; FLAG_IMMUTABLE
        // stops the receiving side from altering them.
        return PendingIntent.getActivity(context,
                (int) (System.currentTimeMillis() & ~0L),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A fresh id per call keeps notifications from replacing one another; any exception from the
     * manager is reported rather than thrown.
     */
    private static void showNotification(final @NonNull Context context, final Notification notification) {
        try {
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NextNotificationId.get(), notification);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Code 10 runs both the notification-center handling and the personal-schedule sync, in that
     * order.
     */
    public static void handle(@NonNull Context context, @NonNull PushNotification pushNotification) {
        int typeCode = pushNotification.getTypeCode();

        switch (typeCode) {
            case NOTIFICATION_CENTER: {
                handleNotificationCenter(context, pushNotification);
                break;
            }
            case PERSONAL_SCHEDULE_ITEM: {
                AdHocScheduleUtil.syncDown(context);
                break;
            }
            case NOTIFICATION_CENTER_PSI_SYNC: {
                handleNotificationCenter(context, pushNotification);
                AdHocScheduleUtil.syncDown(context);
                break;
            }
            // Unknown type codes are silently ignored.
            default : {
                // drop
            }
        }
    }
}
