/*
 * Shows only a progress overlay while ValidateMagicLinkPresenter checks the intent's token through
 * AttendanceApi. Each of the three callbacks ends the screen. A valid token signs the user in and
 * launches the returned URL when there is one. An invalid token posts a sticky
 * MagicLinkInvalidEvent carrying its guide and space, then shows a toast. Any other failure shows
 * a generic error toast.
 */
package com.sydato.android.attendance.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sydato.android.R
import com.sydato.android.attendance.event.MagicLinkInvalidEvent
import com.sydato.android.attendance.model.ValidateMagicLinkTokenResponse
import com.sydato.android.attendance.presenter.ValidateMagicLinkPresenter
import com.sydato.android.attendance.util.AttendanceApi
import com.sydato.android.util.AppStateUtil
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.util.ToastUtil
import com.sydato.util.router.UriLauncher

/**
 * Opened by a magic link (`…/space/{uid}/login/{token}`): checks its token. A valid one signs its user in and opens
 * what the link is for (its gb_url); a used or expired one says so, for its guide's invite screen to offer another.
 */
class ValidateMagicLinkTokenActivity : ObservableActivity(), ValidateMagicLinkPresenter.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ComponentProgressIndeterminateOverlay(this, null))
        ValidateMagicLinkPresenter(RetrofitProvider.newBuilderApi(AttendanceApi::class.java), this)
            .validateToken(intent.getStringExtra(tokenKey)!!)
    }

    override fun onTokenValid(response: ValidateMagicLinkTokenResponse) {
        // Sign-in happens before the launch; with no gb_url the screen simply closes.
        AppStateUtil.onUserSignedIn(response.jwt, response.user, this)
        response.gbUrl?.let { UriLauncher.launch(it, this) }
        finish()
    }

    override fun onTokenInvalid(guideId: Int, spaceUid: String) {
        // Posted sticky, so a screen that subscribes after this one has closed still receives it.
        MagicLinkInvalidEvent(guideId, spaceUid).postSticky()
        ToastUtil.showToastBottom(this, R.string.MAGIC_LINK_INVALID)
        finish()
    }

    override fun onTokenFailureUnknown() {
        ToastUtil.showToastBottom(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
        finish()
    }

    companion object {
        private const val tokenKey = "token"

        @JvmStatic
        fun makeIntent(context: Context, token: String?): Intent =
            Intent(context, ValidateMagicLinkTokenActivity::class.java).putExtra(tokenKey, token)
    }
}
