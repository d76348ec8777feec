package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.notifications.ui.NotificationView;
import com.sydato.module_common.GuideParams;

/** The announcements of a guide's inbox for an admin ({@link NotificationView}); the list reloads each time it shows. */
public class AdminNotificationsActivity extends PermissionedGuideActivity {

    private NotificationView notificationView;

    /** The inbox is the menu item's "i", or the guide's first inbox when null. */
    public static void start(Context context, int guideId, String inboxId) {
        Intent intent = new Intent(context, AdminNotificationsActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        if (inboxId != null) {
            // The extra must stay a String under "i", because NotificationRecyclerView reads it
            // with getStringExtra. It is parsed with Integer.parseInt, so it must hold digits.
            intent.putExtra("i", inboxId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (guide == null) return;
        setContentView(R.layout.activity_admin_notifications);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        notificationView = findViewById(R.id.notificationView);
        // The view is tracked once per creation and not on each resume.
        notificationView.trackNotificationsView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so a notification created or edited on another screen
        // shows on return.
        notificationView.refresh();
    }
}
