/*
 * Displays the privacy center page from the API host in an AuthenticatedWebView. It switches
 * between a loading overlay, the web view and an empty state with a retry button. Two flags,
 * loadedOnce and webViewError, decide which one refreshLoadingState shows. refresh() clears both
 * flags and reloads the page, and the listener callbacks each set one flag and render again. When
 * the activity is destroyed, public visibility is rechecked for the current guide, if there is
 * one.
 */
package com.sydato.android.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.android.util.AppStateUtil
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.ui.component.ComponentEmptyState
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay

class PrivacyCenterActivity : ObservableActivity(), AuthenticatedWebView.Listener {

    /**
     * This becomes true on load completion and is cleared only by refresh().
     */
    private var loadedOnce: Boolean = false
    private var webViewError: Boolean = false

    /**
     * The getter rebuilds the URL from the current API host each time it is read.
     */
    private val url: String
        get() = String.format("%1\$s/gdpr-webview/", Settings.getAPIHost(this))

    private fun refresh() {
        loadedOnce = false
        webViewError = false

        // Rendering with both flags cleared shows the overlay while the request is in flight.
        refreshLoadingState()
        findViewById<AuthenticatedWebView>(R.id.webView).loadUrl(url)
    }

    private fun refreshLoadingState() {
        // An error takes precedence: if both flags are true, for example an error after an earlier
        // successful load, the empty state is shown and the web view is hidden.
        if (webViewError) {
            findViewById<LinearLayout>(R.id.emptyState).visibility = View.VISIBLE
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).visibility = View.GONE
            findViewById<WebView>(R.id.webView).visibility = View.GONE
        }
        else if (loadedOnce) {
            findViewById<LinearLayout>(R.id.emptyState).visibility = View.GONE
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).visibility = View.GONE
            findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
        }
        else {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.emptyState).visibility = View.GONE
            findViewById<WebView>(R.id.webView).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_center)

        findViewById<AuthenticatedWebView>(R.id.webView).listener = this
        // The empty state's button is the only retry path; it resets both flags and reloads.
        findViewById<ComponentEmptyState>(R.id.emptyState).button.setOnClickListener { view -> refresh() }

        val actionBar = supportActionBar
        actionBar?.title = getString(R.string.PRIVACY_CENTER)

        refresh()
    }

    override fun onDestroy() {
        // The check runs before super.onDestroy and receives applicationContext rather than the
        // activity.
        refreshPublicVisibilityForCurrentGuide()
        super.onDestroy()
    }

    override fun onCloseWindow() {
        this.finish()
    }

    override fun onError() {
        webViewError = true
        refreshLoadingState()
    }

    override fun onLoadingComplete() {
        loadedOnce = true

        refreshLoadingState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home/up arrow closes the screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return false
    }

    private fun refreshPublicVisibilityForCurrentGuide() {
        // The result is null when there is no current guide or it has no id, and in that case no
        // check is made.
        val guideId = GlobalsUtil.GUIDE?.guideId?.toLong()

        if (guideId != null) {
            AppStateUtil.checkPublicVisibilityForGuide(applicationContext, guideId)
        }
    }

    companion object {

        /**
         * start() launches this intent without changes.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, PrivacyCenterActivity::class.java)
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(getIntent(context))
        }
    }
}
