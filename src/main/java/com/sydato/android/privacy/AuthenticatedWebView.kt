/*
 * A WebView that reports page load completion, load errors and window closes to one listener, and
 * reloads itself when the current user changes. loadUrl records the requested URL and resets the
 * once flag. The client callbacks then fire onLoadingComplete only for that URL and only the first
 * time: through onPageCommitVisible on API 23 and later, and through onPageFinished below that.
 * JavaScript and DOM storage are enabled, and a GDPRAuthInterface built from the session state is
 * exposed to page scripts as GuidebookAuth. The view subscribes to the default EventBus only while
 * it is attached to a window.
 */
package com.sydato.android.privacy

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.sydato.persistence.BaseSessionState
import com.sydato.util.eventbus.CurrentUserUpdatedEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthenticatedWebView(context: Context, attr: AttributeSet?) : WebView(context, attr) {
    /**
     * This flag stops completion from being reported twice for one load. Only loadUrl resets it,
     * so a reload() after a user update reports no second completion.
     */
    var once = false
    var currentUrl: String? = null
    var listener: AuthenticatedWebView.Listener? = null

    init {
        this.setWebViewClient(object : WebViewClient() {
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // A commit for any URL other than the one passed to loadUrl is ignored, such as an
                // intermediate page reached before it.
                if (this@AuthenticatedWebView.isMarshmallow() && (url.equals(this@AuthenticatedWebView.currentUrl, ignoreCase = false)) && !once) {
                    once = true
                    // The property is copied to a local val so it is read once and can be
                    // null-checked safely.
                    val listener = listener
                    listener?.onLoadingComplete()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!this@AuthenticatedWebView.isMarshmallow() && (url.equals(currentUrl, ignoreCase = false)) && !once) {
                    once = true
                    val listener = listener
                    listener?.onLoadingComplete()
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Here url is the view's own current URL, not currentUrl. Errors for other
                // resources on the page therefore never reach onError.
                if (url == failingUrl) {
                    val listener = listener
                    listener?.onError()
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, response: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, response)
                if (request.url.toString() == url) {
                    val listener = listener
                    listener?.onError()
                }
            }
        })
        val webSettings = this.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        this.setWebChromeClient(object : WebChromeClient() {
            override fun onCloseWindow(view: WebView?) {
                super.onCloseWindow(view)
                val listener = listener
                listener?.onCloseWindow()
            }
        })
        val sessionState = BaseSessionState.getInstance()
        val gdpr = GDPRAuthInterface(sessionState)
        this.addJavascriptInterface(gdpr, "GuidebookAuth")
    }

    // From API 23 loading is reported when the page becomes visible, before that when it finishes.
    private fun isMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    override fun loadUrl(url: String) {
        this.currentUrl = url
        this.once = false
        super.loadUrl(url)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cuue: CurrentUserUpdatedEvent) {
        if (this.currentUrl != null) {
            this.reload()
        }
    }

    interface Listener {
        fun onLoadingComplete()

        fun onError()

        fun onCloseWindow()
    }
}
