/*
 * Lays out a dimmed full-screen container with a centred, rounded content panel that holds an
 * AuthenticatedWebView and an optional guide header. The panel width is fixed once, at
 * construction. onFinishInflate shows the loading overlay right away and styles the panel.
 * setupWebView then wires up the listener, starts the load and decides whether the header is
 * shown, and setLoading lets the owning activity hide the overlay when loading completes.
 */
package com.sydato.android.privacy

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.sydato.android.R
import com.sydato.android.home.view.GuideTitleView
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.util.DimBackgroundUtil
import com.sydato.ui.util.RoundedCornerOutlineProvider
import com.sydato.util.Util1
import me.dm7.barcodescanner.core.DisplayUtils
import kotlin.math.min

class GuideSetupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : RelativeLayout(
    context, attrs
) {

    private val contentWidth: Int
    private val maxScreenWidth: Float
    private val maxWidth = 800f

    init {
        val resources = context.resources
        // This is 90% of the screen width in pixels.
        maxScreenWidth = resources.displayMetrics.widthPixels * 0.9f
        // The width is capped at 800: a 1080px-wide screen gives min(800, 972) = 800, while a
        // 720px screen gives 648.
        contentWidth = min(maxWidth, maxScreenWidth).toInt()
    }

    // The header is hidden in landscape (except on large tablets) and on small screens
    private fun shouldHideHeader(): Boolean {
        // The check runs on each setupWebView call, so the orientation at that moment decides the
        // header.
        val isLandscape = DisplayUtils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE
        val largeTabletLandscape = Util1.isLargeTabletLandscapeMode(context)
        val smallScreen = Util1.isSmallScreen(context)

        return (isLandscape && !largeTabletLandscape) || smallScreen
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Animation is turned off before show(), so the overlay appears at once for the first load
        // instead of fading in.
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).setAnimateVisibilityChanges(
            false
        )
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).show()
        background = DimBackgroundUtil.getAppBgdDimDrawable(this)
        // The width is written into the existing layout params during inflation, before the first
        // layout pass reads them.
        findViewById<FrameLayout>(R.id.content).layoutParams.width = contentWidth
        findViewById<FrameLayout>(R.id.content).outlineProvider = RoundedCornerOutlineProvider(
            context
        )
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).show()
        } else {
            findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).hide()
        }
    }

    /**
     * The listener is set before loadUrl so that callbacks from this load reach it.
     */
    fun setupWebView(guide: Guide, url: String, listener: AuthenticatedWebView.Listener) {
        findViewById<AuthenticatedWebView>(R.id.webView).listener = listener
        findViewById<AuthenticatedWebView>(R.id.webView).loadUrl(url)

        if (shouldHideHeader()) {
            findViewById<GuideTitleView>(R.id.guideHeader).visibility = View.GONE
        }
        else {
            // The header is sized to the same contentWidth as the panel it sits above.
            findViewById<GuideTitleView>(R.id.guideHeader).setUp(guide, contentWidth)
            findViewById<GuideTitleView>(R.id.guideHeader).visibility = View.VISIBLE
        }
    }
}
