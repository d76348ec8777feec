/*
 * Hosts EditSettingsContainerView and forwards the activity's lifecycle to it: creation with any
 * saved state, photo results and state saving. A Save action in the app bar asks the container to
 * save. The screen finishes only when the container reports success.
 */
package com.sydato.android.feature.user.profile.edit_settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.sydato.android.R
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.ui.util.ActionBarUtil

/** The signed-in user's profile settings (`gb://profile/settings`); Save sends them and closes. */
class EditSettingsActivity : GuidebookActivity() {

    /**
     * Set in onCreate; every other callback assumes onCreate has already run.
     */
    private lateinit var container: EditSettingsContainerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_settings)
        container = findViewById(R.id.editSettingsContainerView)
        // Passing the saved state lets the container restore what it kept across recreation.
        container.onCreate(savedInstanceState)
        setTitle(R.string.EDIT_PROFILE)
        ActionBarUtil.setHomeButton(this, supportActionBar)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.save, Menu.NONE, R.string.SAVE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            // A false result keeps the screen open. The item counts as handled either way.
            if (container.save()) finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results the container doesn't claim fall through to the default handling.
        if (!container.onPhotoResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Called after the super call, so the container's entries go into the same bundle.
        container.onSaveInstanceState(outState)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, EditSettingsActivity::class.java)
    }
}
