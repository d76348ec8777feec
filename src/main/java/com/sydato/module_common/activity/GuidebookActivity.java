package com.sydato.module_common.activity;

import android.view.MenuItem;

import androidx.annotation.NonNull;

/** A screen of the app with the usual up button: it goes back. */
public class GuidebookActivity extends ObservableActivity {

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
