/*
 * Lets an admin pick invite groups for a guide and hands the picks back to the calling activity as
 * a result. A caller builds the launch intent with getIntent, which stores the guide params and
 * the starting groups. AdminGroupSelectView does the selecting, and finishWithResult returns the
 * chosen groups under RESULT_NAME with RESULT_OK. Back and the toolbar home button both go through
 * the unsaved-changes check, so leaving with edits needs a confirm. While resumed the activity
 * listens for the invite-attendee permission and closes when a reported change is not granted.
 */
package com.sydato.android.admin.guideinvite.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.ui.AdminGroupSelectView
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.models.GBPermission
import com.sydato.module_common.GuideParams
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.buildType.Build
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.util.ActionBarUtil

class AdminGroupSelectActivity : PermissionedGuideActivity(), PermissionManager.PermissionListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_admin_group_select)
        // The view is looked up in the layout inflated just above, so this must follow
        // setContentView.
        val adminGroupSelectView = findViewById<AdminGroupSelectView>(R.id.adminGroupSelectView)
        adminGroupSelectView.onCreate(guideId.toInt())
        // The toolbar is optional here: only when the layout contains one is it titled, installed
        // as the action bar and given the back icon.
        if (findViewById<Toolbar?>(R.id.toolbar) != null) {
            findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ADMIN_ASSIGN_TO_GROUP)
            setSupportActionBar(findViewById(R.id.toolbar))
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.admin_groups, menu)
        // The avatar item is made visible only when login is enabled for this build; otherwise it
        // keeps the visibility set in the menu resource.
        if (Build.isLoginEnabled(applicationContext)) {
            val menuItem = menu.findItem(R.id.avatarMenu)
            menuItem.isVisible = true
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and removing in onPause means permission changes are only
        // handled while the screen is in the foreground.
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE)
    }

    override fun onPause() {
        super.onPause()
        PermissionManager.getInstance().removePermissionListener(this)
    }

    private fun showUnsavedChangesWarningOrFinish() {

        val view = findViewById<AdminGroupSelectView>(R.id.adminGroupSelectView)

        // Without pending edits the activity closes at once; with them it waits for the user's
        // choice in the dialog.
        if (view.hasUnsavedChanges()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.SESSION_DISCARD_CHANGES_TITLE)
                .setMessage(R.string.SESSION_DISCARD_CHANGES_MESSAGE)
                .setPositiveButton(R.string.YES_COMMA_LEAVE) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    // Only the confirm button closes the activity, while Cancel just dismisses the
                    // dialog and keeps the edits.
                    super.finish()
                }
                .setNegativeButton(R.string.CANCEL) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .show()
            return
        }
        super.finish()
    }

    /**
     * Goes straight to finish without the unsaved-changes warning, because the selection is being
     * returned rather than discarded.
     */
    fun finishWithResult(selectedGroups: List<AdminInviteGroup>) {
        val intent = Intent().apply {
            putExtra(RESULT_NAME, selectedGroups.toTypedArray())
        }
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * Back is routed through the same check as the toolbar home button, so the system back cannot
     * drop edits silently.
     */
    override fun onBackPressed() {
        showUnsavedChangesWarningOrFinish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showUnsavedChangesWarningOrFinish()
            return true
        }

        // The search view is made visible before focusing its text field.
        if (item.itemId == R.id.searchGroups) {
            val searchView = findViewById<ComponentSearchView>(R.id.searchView)
            searchView.visibility = View.VISIBLE
            findViewById<ComponentSearchView>(R.id.searchView).focusEditText()
        }

        return false
    }

    // PermissionManager.PermissionListener

    override fun onPermissionChanged(permission: GBPermission, granted: Boolean) {
        if (!granted) {
            // The builder receives finish as its callback; when show() returns false, no dialog
            // stands in the way and the activity finishes right away.
            val dialogBuilder = GuidePermissionRevokedDialogBuilder(this, this.guide, this::finish)
            if (!dialogBuilder.show()) {
                finish()
            }
        }
    }

    companion object {
        const val INITAL_GROUP_SELECTION = "INITIAL_GROUP_SELECTION"
        const val CURRENT_GROUP_SELECTION = "CURRENT_GROUP_SELECTION"
        const val RESULT_NAME = "SELECTED_GROUPS"
        const val GROUP_SELECT_REQUEST_CODE = 405

        /**
         * Starts with the caller's current groups as an array under INITAL_GROUP_SELECTION,
         * alongside the guide params.
         */
        fun getIntent(context: Context, guideId: Int, groups: List<AdminInviteGroup>) : Intent {
            val intent = Intent(context, AdminGroupSelectActivity::class.java)
            GuideParams(guideId).setAsExtras(intent)
            intent.putExtra(INITAL_GROUP_SELECTION, groups.toTypedArray())
            return intent
        }
    }
}
