/*
 * Read-only screen showing one sent announcement. start() packs the guide id and the Notification
 * into the intent. onCreate reads the notification back from the intent and shows its title and
 * message.
 */
package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.module_common.GuideParams;

/** A sent announcement: its title and message. */
public class AdminNotificationDetailActivity extends PermissionedGuideActivity {

    private static final String NOTIFICATION = "notification";

    /**
     * The notification travels as a Serializable extra, so this screen shows a copy and makes no
     * network call.
     */
    public static void start(Context context, int guideId, Notification notification) {
        Intent intent = new Intent(context, AdminNotificationDetailActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(NOTIFICATION, notification);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a guide from the base class, nothing is shown.
        if (guide == null) return;
        setContentView(R.layout.activity_admin_notification_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Read back under the same key that start() used. The cast relies on start() having put a
        // Notification there.
        Notification notification = (Notification) getIntent().getSerializableExtra(NOTIFICATION);
        ((TextView) findViewById(R.id.title)).setText(notification.getTitle());
        ((TextView) findViewById(R.id.message)).setText(notification.getMessage());
    }
}
