/*
 * Shows a URL taken from its launch intent in an AuthenticatedWebView, with a loading overlay
 * until the view reports completion. start and createIntent pass the url and title as extras.
 * onCreate reads them, sets the toolbar title or hides it when the title is empty, registers
 * itself as the view's listener and then loads the URL. A load error shows an alert whose OK
 * button finishes the activity; a script closing the window, or the home button, also finishes it.
 */
package com.sydato.android.privacy

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.sydato.android.R
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.util.ActionBarUtil

class AuthenticatedWebViewActivity : GuidebookActivity(),
        AuthenticatedWebView.Listener {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String, title: String) {
            context.startActivity(createIntent(context, url, title))
        }

        @JvmStatic
        fun createIntent(context: Context, url: String, title: String): Intent {
            val intent = Intent(context, AuthenticatedWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated_webview)

        val emptyState = findViewById<ComponentProgressIndeterminateOverlay>(R.id.loadingView)
        // The overlay starts visible, and only onLoadingComplete hides it.
        emptyState.setVisibility(View.VISIBLE)

        val intent = getIntent()
        val url = intent.getStringExtra("url")
        // A missing or empty url shows the failure alert.
        if (TextUtils.isEmpty(url)) {
            this.showErrorAndFinish()
        }
        val title = intent.getStringExtra("title")
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (!TextUtils.isEmpty(title)) {
            this.getSupportActionBar()!!.setTitle(title)
        } else {
            this.getSupportActionBar()!!.setDisplayShowTitleEnabled(false)
        }

        ActionBarUtil.setBackButtonIcon(
                this,
                R.drawable.ic_arrowback_24,
                R.color.navbar_icon_primary
        )
        // The listener is set before loadUrl so the callbacks from the first load reach this
        // activity.
        findViewById<AuthenticatedWebView>(R.id.webView)!!.listener = (this as AuthenticatedWebView.Listener)
        url?.let { findViewById<AuthenticatedWebView>(R.id.webView)!!.loadUrl(it) }
    }

    override fun onPause() {
        super.onPause()
        // This is forwarded so the WebView pauses and resumes along with the activity.
        findViewById<AuthenticatedWebView>(R.id.webView)!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AuthenticatedWebView>(R.id.webView)!!.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Passing true also deletes the disk cache files, each time the activity stops.
        findViewById<AuthenticatedWebView>(R.id.webView)!!.clearCache(true)
    }

    private fun showErrorAndFinish() {
        // The activity ends only when the user taps OK, not when the dialog appears.
        AlertDialog.Builder(this)
                .setMessage(this.resources.getString(R.string.WEB_VIEW_LOAD_FAILURE))
                .setPositiveButton(android.R.string.ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                finish()
                            }
                        })
                .show()
    }

    // AuthenticatedWebView.Listener
    override fun onLoadingComplete() {
        val emptyState = findViewById<ComponentProgressIndeterminateOverlay>(R.id.loadingView)
        emptyState.setVisibility(View.GONE)
    }

    override fun onError() {
        this.showErrorAndFinish()
    }

    override fun onCloseWindow() {
        this.finish()
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.getItemId()) {
            // The toolbar back arrow closes the activity instead of navigating to a parent screen.
            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
