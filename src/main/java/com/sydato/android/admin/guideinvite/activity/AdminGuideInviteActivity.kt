/*
 * Hosts the admin screen for inviting a user to a guide, with the invite form held by
 * AdminGuideInviteView. Callers open it through start, which puts the guide params into the intent
 * before launching. The toolbar home button just finishes, with no unsaved-changes check. While
 * resumed it listens for the invite-attendee permission and closes when that permission is
 * reported as not granted.
 */
package com.sydato.android.admin.guideinvite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.admin.guideinvite.ui.AdminGuideInviteView
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.models.GBPermission
import com.sydato.module_common.GuideParams
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.buildType.Build
import com.sydato.ui.util.ActionBarUtil

class AdminGuideInviteActivity : PermissionedGuideActivity(), PermissionManager.PermissionListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_admin_guide_invite)
        val adminGuideInviteView = findViewById<AdminGuideInviteView>(R.id.adminGuideInviteView)
        // Must follow setContentView, since the view is looked up in the inflated layout.
        adminGuideInviteView.onCreate(guide.guideId)
        // If the layout has no toolbar with this id, the title, action bar and back icon setup is
        // skipped.
        findViewById<Toolbar?>(R.id.guideInviteToolbar)?.let {
            it.setTitle(R.string.ADMIN_INVITE_USER)
            setSupportActionBar(it)
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.avatar_menu, menu)
        // The avatar item is shown only when login is enabled for this build.
        if (Build.isLoginEnabled(applicationContext)) {
            val menuItem = menu.findItem(R.id.avatarMenu)
            menuItem.isVisible = true
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE)
    }

    override fun onPause() {
        super.onPause()
        // Removal names the same product and permission as the registration in onResume, so the
        // pair stays matched.
        PermissionManager.getInstance().removePermissionListener(this, productIdentifier, GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return false
    }

    companion object {
        fun start(context: Context, guideId: Int) {
            val intent = Intent(context, AdminGuideInviteActivity::class.java)
            // Guide params go into the extras before launch, so the guide is known by the time
            // onCreate runs.
            GuideParams(guideId).setAsExtras(intent)
            context.startActivity(intent)
        }
    }


    // PermissionManager.PermissionListener

    override fun onPermissionChanged(permission: GBPermission, granted: Boolean) {
        // Only a revoked invite-attendee permission triggers the close path; any other permission
        // or a grant is ignored.
        if (permission == GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE && !granted) {
            val dialogBuilder = GuidePermissionRevokedDialogBuilder(this, this.guide, this::finish)
            // When the builder shows no dialog, the activity finishes here; otherwise finish is
            // left to the callback it was given.
            if (!dialogBuilder.show()) {
                finish()
            }
        }
    }
}
