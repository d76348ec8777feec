/*
 * Fills the screen with a WebView that loads the URL from its start intent. The screen's title
 * comes from the intent's title extra, and the action bar shows a home button. The static start
 * method packs both extras and launches the screen.
 */
package com.sydato.android.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.ui.util.ActionBarUtil

/** A web page in the app, under its title, such as a sponsor's site or the terms of service. */
class WebViewActivity : GuidebookActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // A plain WebViewClient keeps pages that the user follows inside this WebView instead of
        // passing them to another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        title = intent.getStringExtra(titleKey)
        ActionBarUtil.setHomeButton(this, supportActionBar)
        // A missing URL leaves the page blank rather than failing.
        intent.getStringExtra(urlKey)?.let { webView.loadUrl(it) }
    }

    companion object {
        private const val urlKey = "url"
        private const val titleKey = "title"

        @JvmStatic
        fun start(context: Context, url: String?, title: String?) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(urlKey, url).putExtra(titleKey, title))
        }
    }
}
