/*
 * Opens the link carried by a tapped notification's intent and then closes at once, whether or not
 * there was a link to open.
 */
package com.sydato.android.util.push;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.util.router.UriLauncher;

/** Where a tapped push goes: opens the push's gb:// URL (its screen) through the app's URI table, then closes. */
public class PushMessageHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gbUrl = getIntent().getStringExtra("gburl");
        PushNotificationLegacy legacy = (PushNotificationLegacy) getIntent().getSerializableExtra("push_notification_legacy");
        PushNotification notification = (PushNotification) getIntent().getSerializableExtra("push_notification");
        // A legacy payload, when present, replaces the gburl extra with its own URL, even a null
        // one. Otherwise, a new payload with data does the same. The extra survives only when
        // neither applies.
        if (legacy != null) {
            gbUrl = legacy.getGbUrl();
        } else if (notification != null && notification.getData() != null) {
            gbUrl = notification.getData().getGbUrl();
        }
        // A null or empty URL launches nothing.
        if (!TextUtils.isEmpty(gbUrl)) {
            UriLauncher.launch(gbUrl, this);
        }
        finish();
    }
}
