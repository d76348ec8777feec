/*
 * Screen that either creates a new inbox announcement or edits an existing one, depending on
 * whether a Notification came in the intent. start() packs the guide, the inbox id and the
 * optional notification into extras. onCreate fills the fields from that notification. The send
 * button checks the title, then sends an update or a create through the builder API. This activity
 * is its own Retrofit callback: success closes the screen, and any error shows one generic
 * snackbar.
 */
package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.module_common.GuideParams;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Composes an announcement to the guide's inbox, or edits one not yet sent; send hands it to the back end. */
public class AdminEditNotificationActivity extends PermissionedGuideActivity implements Callback<ResponseBody> {

    /**
     * Extra keys shared by start() and onCreate/send, so both sides must use the same strings.
     */
    private static final String INBOX_ID = "inbox_id";
    private static final String NOTIFICATION = "notification";

    /**
     * The API is built when the activity is constructed, before onCreate runs.
     */
    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);
    private Notification notification;
    private EditText title;
    private EditText message;

    /**
     * Opens the screen in create mode, because no notification is passed.
     */
    public static void start(Context context, int guideId, int inboxId, String productIdentifier) {
        start(context, guideId, inboxId, productIdentifier, null);
    }

    /**
     * A null notification means create mode. A non-null one is sent as a Serializable extra and
     * comes back as a copy.
     */
    public static void start(Context context, int guideId, int inboxId, String productIdentifier, Notification notification) {
        Intent intent = new Intent(context, AdminEditNotificationActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(INBOX_ID, inboxId);
        intent.putExtra(NOTIFICATION, notification);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no guide from the base class, no layout is set, the fields stay null and the send
        // button is never wired.
        if (guide == null) return;
        setContentView(R.layout.activity_admin_edit_notification);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        // Null in create mode. Otherwise its id picks the update call in send().
        notification = (Notification) getIntent().getSerializableExtra(NOTIFICATION);
        if (notification != null) {
            title.setText(notification.getTitle());
            message.setText(notification.getMessage());
        }
        findViewById(R.id.action).setOnClickListener(v -> send());
    }

    /**
     * Only the title is required. A message may be empty.
     */
    private void send() {
        // The check uses trimmed text, so a title of "   " is refused, but a title of "  Hi "
        // passes and is sent untrimmed.
        if (TextUtils.isEmpty(title.getText().toString().trim())) {
            Snackbar.make(title, R.string.ADMIN_NOTIFICATION_NO_TITLE, Snackbar.LENGTH_LONG).show();
            return;
        }
        // Built fresh from both fields. The original notification only supplies the id for the
        // update.
        Notification edited = new Notification(title.getText().toString(), message.getText().toString());
        if (notification != null) {
            api.updateNotification(notification.getId(), edited).enqueue(this);
        } else {
            // If the extra was never set, the inbox id sent is -1.
            api.createNotification(guide.getGuideId(), getIntent().getIntExtra(INBOX_ID, -1), edited).enqueue(this);
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        // Only a 2xx response closes the screen. The caller sees the change when its list reloads
        // on resume.
        if (response.isSuccessful()) {
            finish();
        } else {
            // A non-2xx response goes through the same path as a network failure, carrying the
            // HTTP reason phrase.
            onFailure(call, new IllegalStateException(response.message()));
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        // The throwable is not shown. Every failure gets the same generic message, and the screen
        // stays open so the user can retry.
        Snackbar.make(title, R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION, Snackbar.LENGTH_LONG).show();
    }
}
