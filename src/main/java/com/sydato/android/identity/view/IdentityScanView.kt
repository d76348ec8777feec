/*
 * Hosts a camera QR scanner page that turns a scanned identity into a connection card sliding up
 * from the bottom. The scanner reports through its listener callbacks. A result either fills the
 * card and springs it into view over a half-transparent overlay, or, when not logged in, opens a
 * login dialog. Closing the card springs it back down, then turns scanning on again. Camera start
 * and stop follow the page visibility callbacks from the pager, and a permission overlay stands in
 * for the camera until the permission is granted.
 */
package com.sydato.android.identity.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.util.PermissionsUtil
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.util.LayoutUtil
import com.sydato.util.DisplayUtil

class IdentityScanView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IdentityStackViewPager.IdentityPage, QRScannerView.Listener {
    /**
     * Read by showScanResult to choose between showing the card and showing the login dialog; this
     * file never sets it.
     */
    var loggedIn = false
    /**
     * True from the start of a hide animation until both of its springs end, so repeated taps on
     * the overlay or card close button start only one hide.
     */
    private var hiding = false
    /**
     * Kept so the next animateCard call can cancel springs that are still running before it builds
     * new ones.
     */
    private var cardAnim: SpringAnimation? = null
    private var overlayAnim: SpringAnimation? = null

    private val observer = Observer()

    init {
        (context as ObservableActivity).activityObservable.register(observer)//Observer: subscribe to the activity's callbacks.
    }

    /**
     * Pushes the title, close and flash controls below the top system inset and hands that inset
     * to the scanner.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        addWindowInsets(findViewById(R.id.scanTitle), insets, 0)

        addWindowInsets(findViewById(R.id.scanClose), insets, 0)

        addWindowInsets(findViewById(R.id.toggleFlash), insets, 0)

        findViewById<QRScannerView>(R.id.scannerView).setInsetTop(insets.systemWindowInsetTop)

        return super.onApplyWindowInsets(insets)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<QRScannerView>(R.id.scannerView).listener = this

        observer.onResume()

        findViewById<ImageView>(R.id.scanClose).setOnClickListener { (context as Activity).finish() }

        findViewById<SpaceAwareEmptyState>(R.id.permissionOverlay).setTitle(resources.getString(R.string.CAMERA_PERMISSION_SCANNER_MESSAGE, resources.getString(R.string.application_name)))

        findViewById<SpaceAwareEmptyState>(R.id.permissionOverlay).button.setOnClickListener {
            requestCameraPermission()//Permission  request for camera use
        }

        findViewById<ConnectionCardView>(R.id.connectionCard).setOnCloseListener {
            hideScanResult()
        }

        findViewById<View>(R.id.connectionOverlay).setOnClickListener {
            hideScanResult()
        }

        // The card's height is known only after layout, so it is parked below the screen here
        // rather than at inflate time.
        LayoutUtil.afterLayout(this, object : LayoutUtil.LayoutListener {
            override fun onLayout() {
                hideResultView()
            }
        })
    }

    //observer handle the camera request result
    inner class Observer : ActivityDelegate.Observer() {//Observer: concrete observer(listener) class.

        /**
         * Acts only on this view's own request code and a granted result; after a denial the
         * overlay stays, and its button can ask again.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == CAMERA_REQUEST_CODE) {

                if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                    findViewById<SpaceAwareEmptyState>(R.id.permissionOverlay).visibility = View.GONE
                    startCamera()
                }
            }
        }
    }

    /**
     * The margin is replaced, not added to, so repeated inset passes do not pile up; with
     * topOffset 0 and a 63px inset it becomes 63.
     */
    private fun addWindowInsets(view: View, insets: WindowInsets, topOffset: Int) {
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.topMargin = topOffset + insets.systemWindowInsetTop
        view.layoutParams = params
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(getContext() as Activity, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
    }

    /**
     * Shows either the permission overlay or the running camera, and logs a view event each time
     * the page becomes visible.
     */
    override fun onPageVisible() {
        if (!PermissionsUtil.hasCameraPermission(getContext())) {
            findViewById<SpaceAwareEmptyState>(R.id.permissionOverlay).visibility = View.VISIBLE
        } else {
            findViewById<SpaceAwareEmptyState>(R.id.permissionOverlay).visibility = View.GONE
            startCamera()
        }

        fireMetricsEvent()
    }

    override fun onPageHidden() {
        stopCamera()
    }

    override fun onIdentityScanned(scanResult: IdentityScanResult) {
        // Scanning stops so no second result arrives while the card is up; hideScanResult turns it
        // back on.
        findViewById<QRScannerView>(R.id.scannerView).scanning = false

        showScanResult(scanResult)
    }

    override fun onIntentScanned(intent: Intent) {
        // Scanning stays off after launching the intent until startCamera or another caller
        // enables it again.
        findViewById<QRScannerView>(R.id.scannerView).scanning = false

        getContext().startActivity(intent)
    }

    private fun showScanResult(result: IdentityScanResult) {
        findViewById<QRScannerView>(R.id.scannerView).scanning = false

        if (loggedIn) {
            findViewById<ConnectionCardView>(R.id.connectionCard).setScanResult(result)
            animateCard(true)
        } else {
            // When not logged in, the card is skipped and scanning resumes only once the dialog
            // reports that it closed.
            LoginRequiredDialogBuilder(getContext(), object : LoginRequiredDialogBuilder.Listener {
                override fun onDialogClosed() {
                    findViewById<QRScannerView>(R.id.scannerView).scanning = true
                }
            }).show()
        }
    }

    private fun animateCard(visible: Boolean) {
        animateCard(visible, 0) {}
    }

    /**
     * Builds fresh spring animations for the card's Y translation and the overlay's alpha. Each
     * call cancels the previous pair first. onEnd runs, after delayMs, once both springs have
     * ended.
     */
    private fun animateCard(visible: Boolean, delayMs: Long, onEnd:() -> Unit) {
        cardAnim?.cancel()
        cardAnim = null

        overlayAnim?.cancel()
        overlayAnim = null

        if (!visible) hiding = true

        // Visible rests the card at 0; hidden moves it down by its full height plus margins, e.g.
        // 300 + 16 + 16 = 332px.
        var finalTranslation = if (visible) 0f else getCardMaxTranslationY()
        var finalAlpha = if (visible) 0.5f else 0f
        // A 20dp negative floor lets the 0.75 damped spring overshoot above its rest position,
        // e.g. -60px at density 3, without flying further.
        val minTranslation = -DisplayUtil.dpToPx(context, 20).toFloat()
        val maxTranslation = getCardMaxTranslationY()


        cardAnim = SpringAnimation(findViewById(R.id.connectionCard), DynamicAnimation.TRANSLATION_Y, finalTranslation)
        overlayAnim = SpringAnimation(findViewById(R.id.connectionOverlay), DynamicAnimation.ALPHA, finalAlpha)

        cardAnim!!.spring = SpringForce().apply {
            finalPosition = finalTranslation
            dampingRatio = 0.75f
            stiffness = 200f
            cardAnim!!.setMinValue(minTranslation)
            cardAnim!!.setMaxValue(maxTranslation)

        }

        overlayAnim!!.spring = SpringForce().apply {
            finalPosition = finalAlpha
            dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
            stiffness = 200f
            overlayAnim!!.setMaxValue(0.5f)
            overlayAnim!!.setMinValue(0f)
        }

        // After a fade-out the overlay is removed so it no longer takes clicks meant for the
        // scanner.
        overlayAnim!!.addEndListener { animation, canceled, value, velocity ->
            if (!visible) {
                findViewById<View>(R.id.connectionOverlay).visibility = View.GONE
            }
        }

        // Made visible before starting so a fade-in is seen; a hide starts from its current alpha.
        findViewById<View>(R.id.connectionOverlay).visibility = View.VISIBLE

        // Run onEnd once both animations have finished
        MultiEndListener(onEnd, delayMs)
            .attachToAnimators(cardAnim!!, overlayAnim!!)

        // A second counter clears hiding after both springs end; cancelling counts as ending, so
        // an interrupted hide also clears it.
        if (!visible) {
            MultiEndListener({
                hiding = false
            }, 0).attachToAnimators(cardAnim!!, overlayAnim!!)
        }



        cardAnim!!.start()
        overlayAnim!!.start()
    }

    private fun hideScanResult() {
        if (!hiding) {
            // The 500ms delay counts from when both springs end, and only then is scanning turned
            // back on.
            animateCard(false, 500) {
                findViewById<QRScannerView>(R.id.scannerView).scanning = true
            }
        }
    }

    private fun hideResultView() {
        findViewById<ConnectionCardView>(R.id.connectionCard).translationY = getCardMaxTranslationY()
    }

    private fun getCardMaxTranslationY(): Float {
        val connectionCard = findViewById<ConnectionCardView>(R.id.connectionCard)
        val connectLP = connectionCard.layoutParams as ViewGroup.MarginLayoutParams

        // Distance that takes the card fully out of its slot, height plus vertical margins; it is
        // 0 plus margins before layout.
        return (connectionCard.height + connectLP.topMargin + connectLP.bottomMargin).toFloat()
    }

    private fun startCamera() {
        findViewById<QRScannerView>(R.id.scannerView).startCamera()
        findViewById<QRScannerView>(R.id.scannerView).scanning = true
    }

    private fun stopCamera() {
        findViewById<QRScannerView>(R.id.scannerView).stopCamera()
        findViewById<QRScannerView>(R.id.scannerView).scanning = false
    }

    fun setGuide(guide: Guide) {
        findViewById<ConnectionCardView>(R.id.connectionCard).setGuide(guide)
    }

    fun setInsetBottom(insetBottom: Int) {
        findViewById<QRScannerView>(R.id.scannerView).setInsetBottom(insetBottom)
    }

    private fun fireMetricsEvent() {
        val event = TrackerEventBuilder().setEvent("ScannerViewed").build()

        AnalyticsTrackerUtil.trackEvent(event)
    }

    /**
     * Calls onEnd once every attached animation has ended, optionally after a delay
     */
    inner class MultiEndListener(val onEnd: () -> Unit, val delayMs: Long) : DynamicAnimation.OnAnimationEndListener {
        /**
         * Number of attached animations that have not yet reported their end.
         */
        var count = 0

        /**
         * Resets the count to the number of animations passed, so each instance is meant for one
         * group.
         */
        fun attachToAnimators(vararg animations: DynamicAnimation<*>) {
            count = animations.size

            for (animation in animations) animation.addEndListener(this)
        }

        override fun onAnimationEnd(animation: DynamicAnimation<*>?,
                                    canceled: Boolean,
                                    value: Float,
                                    velocity: Float) {
            // A cancel also reports an end, so an interrupted pair still reaches zero and runs
            // onEnd.
            count--

            if (count == 0) {
                if (delayMs == 0L) onEnd()
                else handler.postDelayed({
                    onEnd()
                }, delayMs)
            }
        }
    }


    private companion object {
        /**
         * Shared by requestCameraPermission and Observer so the permission result can be matched
         * to its request.
         */
        internal const val CAMERA_REQUEST_CODE = 10
    }

}
