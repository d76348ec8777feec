/*
 * Hosts the user interests web page in an AuthenticatedWebView and switches between a loading
 * overlay, the page and an error empty state. refresh clears both flags, shows the overlay and
 * loads a URL built from the API host, the current user's id and the current guide's name. The
 * view's listener callbacks then set loadedOnce or webViewError and call refreshLoadingState,
 * which picks the single visible component. The empty state's button calls refresh to retry. When
 * the activity is destroyed, it asks AppStateUtil to check public visibility for the current
 * guide.
 */
package com.sydato.android.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.sydato.android.R
import com.sydato.android.util.AppStateUtil
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.SpaceAwareEmptyState

class EditInterestsActivity : ObservableActivity(),
        AuthenticatedWebView.Listener {
    /**
     * onLoadingComplete sets this flag, and refresh clears it.
     */
    private var loadedOnce = false
    /**
     * This flag overrides loadedOnce in refreshLoadingState.
     */
    private var webViewError = false

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(getIntent(context))
        }

        fun getIntent(context: Context): Intent {
            val intent = Intent(context, EditInterestsActivity::class.java)
            return intent
        }
    }

    private fun makeUrl(accountId: Int, guideShortName: String): String {
        // For example, accountId 42 and the guide name Expo give the API host followed by
        // /user-interests-webview/?accountId=42&guideShortName=Expo.
        return (Settings.getAPIHost(this) + "/user-interests-webview/?accountId=" + accountId + "&guideShortName=" + guideShortName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_privacy_center)
        findViewById<AuthenticatedWebView>(R.id.webView)!!.listener = (this as AuthenticatedWebView.Listener)
        findViewById<SpaceAwareEmptyState>(R.id.emptyState).getButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refresh()
            }
        })
        val actionBar = this.getSupportActionBar()
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.PRIVACY_CENTER))
        }

        this.refresh()
    }

    override fun onDestroy() {
        // The check runs before super.onDestroy and is given applicationContext, which outlives
        // this activity.
        this.refreshPublicVisibilityForCurrentGuide()
        super.onDestroy()
    }

    private fun refresh() {
        this.loadedOnce = false
        this.webViewError = false
        this.refreshLoadingState()
        val guide: Guide? = GlobalsUtil.GUIDE
        // With no current guide the name is empty, which leaves guideShortName= without a value.
        val guideName = if (guide != null) guide?.getName().toString() else ""
        // CURRENT_USER must be set; if it is null, this line throws.
        val accountId = GlobalsUtil.CURRENT_USER!!.getId()
        findViewById<AuthenticatedWebView>(R.id.webView)!!.loadUrl(this.makeUrl(accountId, guideName))
    }

    private fun refreshLoadingState() {
        // The error state wins over the loaded state: after onError the empty state shows even if
        // the page had completed. Without an error, loadedOnce chooses between the page and the
        // overlay.
        if (this.webViewError) {
            findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = View.VISIBLE
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).visibility = View.GONE
            findViewById<AuthenticatedWebView>(R.id.webView)!!.visibility = View.GONE
        } else {
            if (this.loadedOnce) {
                findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = View.GONE
                findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).visibility = View.GONE
                findViewById<AuthenticatedWebView>(R.id.webView)!!.visibility = View.VISIBLE
            } else {
                findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).visibility = View.VISIBLE
                findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = View.GONE
                findViewById<AuthenticatedWebView>(R.id.webView)!!.visibility = View.GONE
            }
        }
    }

    // AuthenticatedWebView.Listener
    override fun onLoadingComplete() {
        this.loadedOnce = true
        this.refreshLoadingState()
    }

    override fun onError() {
        this.webViewError = true
        this.refreshLoadingState()
    }

    override fun onCloseWindow() {
        this.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items other than home return false here instead of being passed to the superclass.
        when (item.getItemId()) {
            android.R.id.home -> {
                this.finish()
                return true
            }
            else -> return false
        }
    }

    private fun refreshPublicVisibilityForCurrentGuide() {
        // Without a current guide, no visibility check is made.
        val guideId = GlobalsUtil.GUIDE?.getGuideId()?.toLong()
        if (guideId != null) {
            AppStateUtil.checkPublicVisibilityForGuide(applicationContext, guideId)
        }
    }
}
