/*
 * Shows an indeterminate progress overlay while it makes the space named in the intent's extra
 * current. If the space is already on the device, the switch happens at once. Otherwise
 * RxDownloader downloads the space's group: an error ends the screen with RESULT_CANCELED, and
 * completion switches. Callers build the intent with makeIntent.
 */
package com.sydato.android.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sydato.android.spaces.SpaceDownloadGroup
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rxdownloader.RxDownloader
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay

/** Makes another space the current one, downloading it first when the device lacks it; RESULT_OK once switched. */
class SwitchSpaceActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ComponentProgressIndeterminateOverlay(this, null))

        // The !! throws when the extra is missing, so makeIntent must be given a non-null uid.
        val spaceUid = intent.getStringExtra(spaceUidKey)!!
        if (SpacesManager.get().spaceExists(spaceUid)) {
            switchTo(spaceUid)
            return
        }
        // The next-value handler does nothing; only the error and completion callbacks act.
        RxDownloader.getInstance().download().addGroup(SpaceDownloadGroup(spaceUid)).build()
            .subscribe({ }, {
                setResult(RESULT_CANCELED)
                finish()
            }, { switchTo(spaceUid) })
    }

    private fun switchTo(spaceUid: String) {
        SpacesManager.get().setCurrentSpace(spaceUid)
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        const val SWITCH_SPACE_REQUEST_CODE = 1090
        private const val spaceUidKey = "spaceUid"

        @JvmStatic
        fun makeIntent(context: Context, spaceUid: String?): Intent {
            return Intent(context, SwitchSpaceActivity::class.java).putExtra(spaceUidKey, spaceUid)
        }
    }
}
