/*
 * Screen that edits one session through EditSessionView. start() puts the guide and the session
 * into the intent. The menu's save item tells the view to save. Back leaves at once when there are
 * no unsaved changes, and otherwise asks first.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.sessions.ui.EditSessionView;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.module_common.GuideParams;

/** Edits one session of the guide ({@link EditSessionView}): save sends the changes, leaving with changes asks first. */
public class AdminEditSessionActivity extends PermissionedGuideActivity {

    /**
     * Public so other classes can read the session under the same key that start() writes.
     */
    public static final String SESSION_KEY = "session";

    private EditSessionView editSessionView;

    /**
     * The session is passed as an extra. This activity does not read it back itself.
     */
    public static void start(Context context, int guideId, Session session) {
        Intent intent = new Intent(context, AdminEditSessionActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(SESSION_KEY, session);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a guide, editSessionView stays null.
        if (guide == null) return;
        setContentView(R.layout.activity_admin_edit_session);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The view is taken from the inflated layout. The menu and back handling below rely on it
        // being set.
        editSessionView = findViewById(R.id.editSessionView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_edit_session, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving is left entirely to the view. The menu item is consumed either way.
        if (item.getItemId() == R.id.save) {
            editSessionView.save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Clean state: normal back behaviour with no prompt.
        if (!editSessionView.hasUnsavedChanges()) {
            super.onBackPressed();
            return;
        }
        // "Yes" finishes without saving, and "No" only closes the dialog and keeps the edits on
        // screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.DISCARD_CHANGES)
                .setPositiveButton(R.string.YES, (dialog, which) -> finish())
                .setNegativeButton(R.string.NO, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
