package com.sydato.module_common;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

/** A part of a screen that adds items to the screen's menus and answers them ({@code ModuleActivity.menuObservable}). */
public abstract class MenuDelegate {

    /** True when it handled the item. */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onCreateOptionsMenu(Menu menu) {
    }

    public void onCreateContextMenu(ContextMenu menu) {
    }

    public void onContextItemSelected(MenuItem item) {
    }
}
