package com.sydato.android.qrscanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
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
import com.google.zxing.c_2
import com.google.zxing.i_2
import com.google.zxing.k_2
import com.google.zxing.t.j_2
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.home.guide_download.DownloadExtras
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity
import com.sydato.android.identity.util.IdentityScanParser
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.util.DisplayUtil
import com.sydato.util.router.UriLauncher

import f.a.a as Fotoapparat
import f.a.n.a
import f.a.m.b
import f.a.m.g_2
import f.a.q.d_2

import io.fotoapparat.view.CameraView

import java.io.ByteArrayOutputStream

open class QRScannerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    interface Listener {
        fun onIntentScanned(intent: Intent)
        fun onIdentityScanned(result: IdentityScanResult)
    }

    private val vibrateDuration = 50L
    private val cropWidthPercent = 0.75f
    private var configuration = f.a.h.a(
            flashMode = d_2.a(),
            frameProcessor = ZxingFrameProcessor()
    )
    private val scanParser = IdentityScanParser()
    var flashEnabled = false
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    private val debugKey = "debugScannerFraming"
    private val debugFraming = getDebugScannerFraming()
    private fun getDebugScannerFraming(): Boolean {
        return false
    }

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
                scaleType = g_2.CenterCrop,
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


    private fun onPossibleGbUrl(text: String) {
        try {
            val intent = UriLauncher.getIntent(text, context)
            val extrasKey = FetchGuideDetailsActivity.getDownloadExtrasKey()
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
            onPossibleGbUrl(text)
        }

    }

    private fun processFrameWithZXing(frame: a) {

        val image = YuvImage(frame.a(), YuvImage.NV21, frame.c().c, frame.c().f, null)

        val cropData = cropper.crop(frame)

        val crop = k_2(
                image.yuvData,
                cropData.width,
                cropData.height,
                cropData.offsetX,
                cropData.offsetY,
                cropData.cropSize,
                cropData.cropSize,
                false)
        val bin = j_2(crop)

        try {

            val map = c_2(bin)
            if (debugFraming) renderDebugFrame(frame, cropData)
            val reader = i_2()
            val result = reader.a(map)

            val text = result.e()
            onScanResult(text)
        } catch (e: NotFoundException) {
            // Nothing to do
        }

    }

    // Decodes only every tenth frame while scanning
    inner class ZxingFrameProcessor : Function1<a, Unit> {

        var count = 10

        override fun invoke(frame: a) {
            count--
            if (this@QRScannerView.scanning && count == 0) {
                processFrameWithZXing(frame)
            }
            if (count <= 0) count = 10
        }
    }

    private fun refreshCropper(){
        cropper = Cropper(this.height, this.width, cropWidthPercent)
        cropper.insetTop = insetTop
        cropper.insetBottom = insetBottom
    }

    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshCropper()
    }


    private fun renderDebugFrame(frame: a, cropData: Cropper.CropData) {
        val image = YuvImage(frame.a(), YuvImage.NV21, frame.c().c, frame.c().f, null)

        val quality = 100
        val os = ByteArrayOutputStream()
        image.compressToJpeg(Rect(cropData.offsetX, cropData.offsetY, cropData.offsetX + cropData.cropSize, cropData.offsetY + cropData.cropSize), quality, os)
        val bytes = os.toByteArray()
        // We shall now turn the bytes to bitmap
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        post {
            debugView.setImageBitmap(bmp)
            debugView.rotation = 360 - frame.b().toFloat()
        }
    }

    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(vibrateDuration)
        }
    }

    private lateinit var cropper: Cropper

    open fun startCamera() {
        fotoapparat.b()
        scanning = true
    }

    open fun toggleFlash() {
        configuration = configuration.a(flashMode = if (getFlash()) d_2.a() else d_2.b())
        flashEnabled = !flashEnabled
        fotoapparat.a(configuration)
    }

    open fun getIdentityScanType(): String {
        return "connection"
    }

    fun stopCamera() {
        scanning = false
        if (getFlash()) toggleFlash()
        fotoapparat.c()
    }

    fun deviceHasFlash(callback: (Boolean) -> Unit) {
        fotoapparat.a().a {
            if (it == null) {
                callback(false)
                return@a
            }
            for (cap in it.c()) {
                if (cap is b.e_2) {
                    callback(true)
                    return@a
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

    fun setInsetTop(top: Int) {
        insetTop = top
        overlayView.setInsetTop(top)
        refreshCropper()
    }

    fun setInsetBottom(bottom: Int) {
        insetBottom = bottom
        overlayView.setInsetBottom(bottom)
        var params = hintText.getLayoutParams() as LayoutParams
        params.bottomMargin = bottom
        hintText.setLayoutParams(params)

        refreshCropper()
    }
}
