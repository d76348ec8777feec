/*
 * Shows a guide's web-based onboarding flow inside a GuideSetupView. start() puts the attendee,
 * account and guide ids into the intent. onCreate reads the two ids back, builds the flow URL from
 * the API host and passes it to the view, with this activity as the web view's listener. Load
 * completion hides the spinner, while errors, close requests and the skip item all end in
 * finish(), which posts GuideSetupClosedEvent and plays the fade animation.
 */
package com.sydato.android.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.rest.Settings

class GuideSetupActivity : GuideActivity(), AuthenticatedWebView.Listener {

    private var view: GuideSetupView? = null

    private var onStop: Boolean = false
    private var webViewError: Boolean = false
    private var hasWebViewLoaded: Boolean = false

    private var attendeeId: Long = -1
    private var accountId: Long = -1

    /**
     * The format uses positional arguments, so the ids 5, 7 and 9 give
     * "<host>/onboarding-flow/?attendeeId=5&accountId=7&guideId=9".
     */
    private fun makeUrl(attendeeId: Long, accountId: Long, guideId: Long): String {
        return String.format("%1\$s/onboarding-flow/?attendeeId=%2\$s&accountId=%3\$s&guideId=%4\$s", Settings.getAPIHost(
                this), attendeeId, accountId, guideId)
    }

    /**
     * Skip, web errors, close requests and missing ids all exit through this method, so each of
     * them posts the closed event and fades out the same way start() fades in.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        GuideSetupClosedEvent().post()
    }

    override fun onCloseWindow() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = LayoutInflater.from(this).inflate(R.layout.view_guide_setup, null,
                false) as GuideSetupView
        this.setContentView(view)

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.title = resources.getString(R.string.GUIDE_SETUP)
        setSupportActionBar(findViewById(R.id.toolbar))

        // getLongExtra falls back to -1 when the extra is absent, which matches the field defaults
        // and the check below.
        attendeeId = intent.getLongExtra(ATTENDEE_ID_KEY, -1)
        accountId = intent.getLongExtra(ACCOUNT_ID_KEY, -1)

        // If either id is missing, the window is closed.
        if (attendeeId == -1L || accountId == -1L) {
            Log.d("Invalid ID!", "attendeeId: $attendeeId accountId: $accountId")

            onCloseWindow()
        }

        // This activity is passed as the listener, so onLoadingComplete, onError and onCloseWindow
        // from the web view arrive here.
        view?.setupWebView(guide, makeUrl(attendeeId, accountId, guideId), this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.guide_setup_dialog, menu)
        return true
    }

    override fun onError() {
        webViewError = true
        finish()
    }

    /**
     * Hides the overlay that the view shows as soon as it is inflated.
     */
    override fun onLoadingComplete() {
        hasWebViewLoaded = true
        view?.setLoading(false)
    }

    /**
     * Only the skip item is handled here; any other item returns false and is left to default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.skip -> {
                this.finish()
                return true
            }
        }

        return false
    }

    companion object {

        val ATTENDEE_ID_KEY = "attendeeId"
        val ACCOUNT_ID_KEY = "accountId"

        @JvmStatic
        fun start(context: Activity, guideId: Long, attendeeId: Long, accountId: Long) {
            val intent = Intent(context, GuideSetupActivity::class.java)
            intent.putExtra(ATTENDEE_ID_KEY, attendeeId)
            intent.putExtra(ACCOUNT_ID_KEY, accountId)
            GuideParams(guideId).setAsExtras(intent)

            context.startActivity(intent)
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
