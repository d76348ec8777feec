/*
 * Screen that edits a session's description as plain text and returns it to the caller as an
 * activity result. start() launches it for a result with an optional starting text. The menu's
 * save item returns the edited text under "description" and closes. Leaving by back returns no
 * text.
 */
package com.sydato.android.admin.sessions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.module_common.GuideParams;

/** Edits a session's description as plain text; save hands it back as the result's "description". */
public class AdminEditSessionDescriptionActivity extends PermissionedGuideActivity {

    /**
     * Key used for both the input extra and the result extra.
     */
    private static final String DESCRIPTION = "description";
    /**
     * Request code that the launching activity's onActivityResult receives, with RESULT_OK on
     * save.
     */
    private static final int REQUEST_CODE = 950;

    private EditText description;

    /**
     * Starts with no text. A null extra shows as an empty field.
     */
    public static void start(Activity activity, int guideId) {
        start(activity, guideId, null);
    }

    public static void start(Activity activity, int guideId, String description) {
        Intent intent = new Intent(activity, AdminEditSessionDescriptionActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(DESCRIPTION, description);
        // Launched for a result, so the caller must be an Activity, not just a Context.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (guide == null) return;
        setContentView(R.layout.activity_admin_edit_session_description);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        description = findViewById(R.id.description);
        description.setText(getIntent().getStringExtra(DESCRIPTION));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_edit_session, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Returns the text as typed, untrimmed, even when empty. Back without saving leaves
            // the default RESULT_CANCELED and no data.
            setResult(RESULT_OK, new Intent().putExtra(DESCRIPTION, description.getText().toString()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
