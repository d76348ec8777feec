/*
 * Full-screen camera view that decodes barcodes from the live preview and reports them through
 * Listener. Fotoapparat feeds frames to ZxingFrameProcessor, which passes one in ten to
 * processFrameWithZXing while scanning is true. That method crops the frame via Cropper, decodes
 * it with ZXing and hands the text to onScanResult. onScanResult tries an identity scan first and
 * falls back to a URI intent. The cropper is rebuilt whenever the size or the insets change, and
 * the overlay and hint text follow the same insets.
 */
package com.sydato.android.qrscanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.google.zxing.NotFoundException
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.home.guide_download.DownloadExtras
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity
import com.sydato.android.identity.util.IdentityScanParser
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.util.DisplayUtil
import com.sydato.util.router.UriLauncher

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch

import io.fotoapparat.view.CameraView

import java.io.ByteArrayOutputStream

open class QRScannerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Identity scans are delivered on the UI thread through runOnUiThread. Intents are delivered
     * directly from the thread that runs onPossibleGbUrl.
     */
    interface Listener {
        fun onIntentScanned(intent: Intent)
        fun onIdentityScanned(result: IdentityScanResult)
    }

    private val vibrateDuration = 50L
    private val cropWidthPercent = 0.75f
    /**
     * A var because toggleFlash replaces it with a copy carrying the new flash mode. The frame
     * processor is an inner class, so it reads this view's scanning flag.
     */
    private var configuration = CameraConfiguration(
            flashMode = off(),
            frameProcessor = ZxingFrameProcessor()
    )
    private val scanParser = IdentityScanParser()
    var flashEnabled = false
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    private val debugKey = "debugScannerFraming"
    /**
     * Always false here, so the debug preview is never added and renderDebugFrame never runs.
     */
    private val debugFraming = getDebugScannerFraming()
    private fun getDebugScannerFraming(): Boolean {
        return false
    }

    /**
     * Property initializers run in order, so these views exist before init adds them and passes
     * cameraView to Fotoapparat.
     */
    private val cameraView = createCameraView()
    private val overlayView = createOverlayView()
    private val hintText = createHintText()
    private val debugView = createDebugView()
    private val fotoapparat: Fotoapparat

    var listener: Listener? = null
    var scanning = false

    private var insetTop = 0
    private var insetBottom = 0

    init {
        addView(cameraView)
        addView(overlayView)
        addView(hintText)
        if (debugFraming) addView(debugView)

        fotoapparat = Fotoapparat(
                context = context,
                view = cameraView,
                scaleType = ScaleType.CenterCrop,
                cameraConfiguration = configuration
        )
    }

    private fun createCameraView(): CameraView {
        return CameraView(context).apply { layoutParams = createLayoutParams() }
    }

    private fun createOverlayView(): ScannerOverlayView {
        return ScannerOverlayView(context).apply { layoutParams = createLayoutParams() }
    }

    private fun createLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun createHintText(): AppCompatTextView {
        return AppCompatTextView(ContextThemeWrapper(context, R.style.Text_Scanner)).apply {
            setText(R.string.QR_SCANNER_HINT)
            gravity = Gravity.CENTER
            // 16dp of padding, converted to pixels with the screen density.
            val padding = (this@QRScannerView.resources.displayMetrics.density * 16).toInt()
            setPadding(padding, padding, padding, padding)
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM.or(Gravity.CENTER_HORIZONTAL) }
        }
    }

    private fun createDebugView(): ImageView {
        val sizePx = DisplayUtil.dpToPx(context, 200)
        val offsetPx = DisplayUtil.dpToPx(context, 8)
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = FrameLayout.LayoutParams(sizePx, sizePx)
            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(offsetPx, offsetPx, offsetPx, offsetPx)
            (layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM.or(Gravity.END)
            setBackgroundColor(Color.RED)
        }
    }

    private fun fireMetricsEvent(typeString: String) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent("CodeScanned").addProperty("scan_type", typeString).build())
    }


    /**
     * Treats text that is not an identity code as a link. UriLauncher builds the intent, and any
     * DownloadExtras are rebuilt with download method "scan". The phone then vibrates and the
     * listener receives the intent.
     */
    private fun onPossibleGbUrl(text: String) {
        try {
            val intent = UriLauncher.getIntent(text, context)
            val extrasKey = FetchGuideDetailsActivity.DownloadExtrasKey
            if (intent.hasExtra(extrasKey)) {
                val old = intent.getParcelableExtra<DownloadExtras>(extrasKey)
                val newExtras = old?.buildUpon()?.downloadMethod("scan")?.build()
                intent.putExtra(extrasKey, newExtras)
            }
            // gburl for app links, url for general URLs
            if (text.startsWith("http")){
                fireMetricsEvent("url")
            } else{
                fireMetricsEvent("gburl")
            }

            vibrate()
            listener?.onIntentScanned(intent)
        } catch (e: UriLauncher.LauncherNotFoundException) {
            // ignore, this is OK just means they scanned a random QR code
        }
    }

    private fun onScanResult(text: String) {
        try {
            val scan = scanParser.parse(text)
            if (scan != null) {
                vibrate()
                (context as Activity).runOnUiThread {
                    listener?.onIdentityScanned(scan)
                    fireMetricsEvent(getIdentityScanType())
                }
            }
        } catch (e: IdentityScanParser.ParseException) {
            // A parse failure means the text is not an identity code, so it is tried as a link
            // instead. A null parse result is dropped silently.
            onPossibleGbUrl(text)
        }

    }

    /**
     * The luminance plane of the NV21 buffer is cut to the square from Cropper and binarized for
     * ZXing.
     */
    private fun processFrameWithZXing(frame: Frame) {

        val image = YuvImage(frame.image, ImageFormat.NV21, frame.size.width, frame.size.height, null)

        // cropper is lateinit and only built by refreshCropper. A frame must therefore not be
        // processed before onSizeChanged or an inset setter has run.
        val cropData = cropper.crop(frame)

        // Width and height describe the whole raw buffer. The offsets and the square size select
        // the region, with no horizontal flip.
        val crop = PlanarYUVLuminanceSource(
                image.yuvData,
                cropData.width,
                cropData.height,
                cropData.offsetX,
                cropData.offsetY,
                cropData.cropSize,
                cropData.cropSize,
                false)
        val bin = HybridBinarizer(crop)

        try {

            val map = BinaryBitmap(bin)
            if (debugFraming) renderDebugFrame(frame, cropData)
            // A fresh reader is created per decode. decode throws NotFoundException when the crop
            // holds no code, and that exception is swallowed below.
            val reader = MultiFormatReader()
            val result = reader.decode(map)

            val text = result.text
            onScanResult(text)
        } catch (e: NotFoundException) {
            // Nothing to do
        }

    }

    // Decodes only every tenth frame while scanning
    inner class ZxingFrameProcessor : Function1<Frame, Unit> {

        /**
         * Counts down from 10, and the tenth call reaches 0. That call is decoded only if
         * scanning, but the counter resets to 10 either way, so the cadence continues while
         * paused.
         */
        var count = 10

        override fun invoke(frame: Frame) {
            count--
            if (this@QRScannerView.scanning && count == 0) {
                processFrameWithZXing(frame)
            }
            if (count <= 0) count = 10
        }
    }

    /**
     * Cropper takes height before width. A new instance starts with zero insets, so the current
     * insets are copied into it.
     */
    private fun refreshCropper(){
        cropper = Cropper(this.height, this.width, cropWidthPercent)
        cropper.insetTop = insetTop
        cropper.insetBottom = insetBottom
    }

    /**
     * The view size is only known here after layout, so this is where the first cropper is built.
     */
    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshCropper()
    }


    /**
     * Encodes the crop square as JPEG, decodes it to a bitmap and posts it to the UI thread. The
     * image view is rotated by 360 minus the frame rotation.
     */
    private fun renderDebugFrame(frame: Frame, cropData: Cropper.CropData) {
        val image = YuvImage(frame.image, ImageFormat.NV21, frame.size.width, frame.size.height, null)

        val quality = 100
        val os = ByteArrayOutputStream()
        image.compressToJpeg(Rect(cropData.offsetX, cropData.offsetY, cropData.offsetX + cropData.cropSize, cropData.offsetY + cropData.cropSize), quality, os)
        val bytes = os.toByteArray()
        // We shall now turn the bytes to bitmap
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        post {
            debugView.setImageBitmap(bmp)
            debugView.rotation = 360 - frame.rotation.toFloat()
        }
    }

    /**
     * API 26 and above use VibrationEffect. Older versions fall back to the duration-only call.
     */
    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(vibrateDuration)
        }
    }

    private lateinit var cropper: Cropper

    open fun startCamera() {
        fotoapparat.start()
        scanning = true
    }

    open fun toggleFlash() {
        // getFlash is read before flashEnabled flips. Torch is chosen when the flag was false, and
        // off when it was true.
        configuration = configuration.copy(flashMode = if (getFlash()) off() else torch())
        flashEnabled = !flashEnabled
        fotoapparat.updateConfiguration(configuration)
    }

    open fun getIdentityScanType(): String {
        return "connection"
    }

    fun stopCamera() {
        scanning = false
        // Turns the torch off through toggleFlash before stopping, so flashEnabled is false when
        // the camera next starts.
        if (getFlash()) toggleFlash()
        fotoapparat.stop()
    }

    /**
     * Reports asynchronously through callback. It gives false when capabilities are null or no
     * flash mode is Torch, and true on the first Torch found.
     */
    fun deviceHasFlash(callback: (Boolean) -> Unit) {
        fotoapparat.getCapabilities().whenAvailable {
            if (it == null) {
                callback(false)
                return@whenAvailable
            }
            for (cap in it.flashModes) {
                if (cap is Flash.Torch) {
                    callback(true)
                    return@whenAvailable
                }
            }
            callback(false)
        }
    }

    fun getViewfinderFramingRect(): RectF? {
        return overlayView.getViewfinderFramingRect()
    }

    fun getFlash(): Boolean {
        return flashEnabled
    }

    /**
     * Updates the overlay and rebuilds the cropper so the decoded square follows the new top
     * inset.
     */
    fun setInsetTop(top: Int) {
        insetTop = top
        overlayView.setInsetTop(top)
        refreshCropper()
    }

    fun setInsetBottom(bottom: Int) {
        insetBottom = bottom
        overlayView.setInsetBottom(bottom)
        // Lifts the hint text above the bottom inset by using the inset as its bottom margin.
        var params = hintText.getLayoutParams() as LayoutParams
        params.bottomMargin = bottom
        hintText.setLayoutParams(params)

        refreshCropper()
    }
}
