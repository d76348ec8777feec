/*
 * Admin list of the guide's sessions, driven by SessionsView. onCreate uses the view's toolbar as
 * the action bar and records a view event. Every resume reloads the list. Menu item taps and back
 * presses go to the view first.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.admin.PermissionedGuideActivity;
import com.sydato.android.admin.sessions.ui.SessionsView;
import com.sydato.module_common.GuideParams;

/** The guide's sessions for an admin to edit ({@link SessionsView}); the list reloads each time it shows. */
public class AdminSessionsActivity extends PermissionedGuideActivity {

    private SessionsView sessionsView;

    public static void start(Context context, int guideId) {
        Intent intent = new Intent(context, AdminSessionsActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a guide, sessionsView stays null.
        if (guide == null) return;
        setContentView(R.layout.activity_admin_sessions);
        sessionsView = findViewById(R.id.sessionsView);
        // The toolbar lives inside SessionsView, so the view must be found before the action bar
        // is set.
        setSupportActionBar(sessionsView.getToolbar());
        sessionsView.trackSessionsView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs after returning from the edit screen, so saved changes show up.
        sessionsView.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only inflates the search menu. Handling the items is left to the view.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The view gets the first chance, and only an item it does not handle reaches the default
        // handling.
        return sessionsView.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The view may use back itself, for example to leave search, and returning true stops the
        // activity from closing.
        if (!sessionsView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
