/*
 * Hosts the invite flow around InviteOnlyContainerView. onCreate reads the guide from the intent,
 * puts an InviteView into the container for the current space and asks it to verify the user. The
 * container answers through the Listener methods. An authed invited user goes on to
 * DownloadGuideActivity with the intent's download extras, and this screen finishes. A request for
 * manual login opens LoginActivity for a result, and a successful login runs the check again.
 * createIntent sets both extras, which are read with !! and throw when missing.
 */
package com.sydato.android.attendance.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.sydato.android.R
import com.sydato.android.attendance.ui.InviteOnlyContainerView
import com.sydato.android.attendance.ui.InviteView
import com.sydato.android.home.guide_download.DownloadExtras
import com.sydato.android.home.guide_download.DownloadGuideActivity
import com.sydato.android.registration.LoginActivity
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager

/**
 * An invite-only guide: a signed-in user on its guest list goes on to the guide; anyone else gives the email that
 * is on the list and is mailed a magic sign-in link, or signs in with a password.
 */
class GuideInviteActivity : ObservableActivity(), InviteOnlyContainerView.Listener {

    private lateinit var container: InviteOnlyContainerView
    private lateinit var guide: HomeGuide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws at once if the guide extra is missing.
        guide = intent.getParcelableExtra(guideKey)!!
        setContentView(R.layout.activity_guide_invite)
        container = findViewById(R.id.inviteOnlyContainerView)
        // Inflated without a parent; the container places it, with the space uid and the guide,
        // before verifyUser runs.
        val inviteView = LayoutInflater.from(this).inflate(R.layout.guide_invite_view, null) as InviteView
        container.setInviteView(inviteView, SpacesManager.get().currentSpace.uid, guide)
        container.setListener(this)
        container.setCloseButtonVisible(true)
        // Runs after setListener, since the check answers through the listener methods.
        container.verifyUser()
    }

    override fun startManualLogin(email: String) {
        LoginActivity.startForResult(this, REQUEST_LOGIN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed login leaves the screen as it is; only RESULT_OK checks the user
        // again.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            container.verifyUser()
        }
    }

    /** The invite view asks for the email itself. */
    override fun onUserNotAuthed() {
    }

    override fun onInvitedUserAuthed() {
        // finish comes after starting the download screen, so going back does not return to the
        // invite.
        DownloadGuideActivity.start(this, guide, intent.getParcelableExtra(downloadExtrasKey)!!)
        finish()
    }

    companion object {
        private const val guideKey = "guide"
        private const val downloadExtrasKey = "downloadExtras"
        private const val REQUEST_LOGIN = 1

        @JvmStatic
        fun createIntent(context: Context, guide: HomeGuide, downloadExtras: DownloadExtras): Intent {
            return Intent(context, GuideInviteActivity::class.java)
                .putExtra(guideKey, guide)
                .putExtra(downloadExtrasKey, downloadExtras)
        }
    }
}
