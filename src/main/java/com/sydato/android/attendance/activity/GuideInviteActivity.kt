package com.sydato.android.attendance.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.home.guide_download.DownloadExtras
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.home.HomeGuide

/**
 * An invite-only guide: says so. Asking for access (the invite views and the sign-in that go with them) comes
 * with the account screens.
 */
class GuideInviteActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val guide = intent.getParcelableExtra<HomeGuide>(guideKey)!!
        setContentView(TextView(this).apply { text = getString(R.string.GUIDE_INVITE_ONLY, guide.name) })
    }

    companion object {
        private const val guideKey = "guide"
        private const val downloadExtrasKey = "downloadExtras"

        @JvmStatic
        fun createIntent(context: Context, guide: HomeGuide, downloadExtras: DownloadExtras): Intent {
            return Intent(context, GuideInviteActivity::class.java)
                .putExtra(guideKey, guide)
                .putExtra(downloadExtrasKey, downloadExtras)
        }
    }
}
