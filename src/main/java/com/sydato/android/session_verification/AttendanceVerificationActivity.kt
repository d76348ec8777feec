/*
 * Runs a screen that checks attendance for one guide session by scanning codes. onCreate loads the
 * session and builds a SessionVerificationPresenter. It then connects the scanner view and both
 * verification cards to the presenter, and the presenter drives scrims, loading, scanning and
 * error messages back through this activity as ScanUseCase.View. onResume starts the camera when
 * permitted, listens for permission changes and feeds the capacity view from a ten-second polling
 * stream merged with the presenter's own capacity updates. onPause undoes those three steps.
 */
package com.sydato.android.session_verification

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.app.activity.guide.Util
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetricsImpl
import com.sydato.android.session_verification.presenter.ScanUseCase
import com.sydato.android.session_verification.presenter.SessionVerificationPresenter
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.MediaPlayerAudioFeedback
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.AutomaticVerificationCard
import com.sydato.android.session_verification.view.CameraPermissionOverlay
import com.sydato.android.session_verification.view.FlashToggleView
import com.sydato.android.session_verification.view.ManualVerificationCard
import com.sydato.android.session_verification.view.SessionVerificationScannerView
import com.sydato.android.session_verification.view.capacity.ScanSessionCapacityView
import com.sydato.android.util.PermissionsUtil
import com.sydato.models.GBPermission
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideEventDao
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.util.view.afterLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.TimeUnit

import retrofit2.HttpException

class AttendanceVerificationActivity : PermissionedGuideActivity(), PermissionManager.PermissionListener, ScanUseCase.View {
    /**
     * Used only for capacity polling in onResume; the presenter is given its own api instance
     * built in onCreate.
     */
    private val api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    /**
     * Used only to record scanner views in onResume; the presenter receives a separate
     * AttendanceVerificationMetricsImpl.
     */
    private val metrics = AttendanceVerificationMetricsImpl()

    /**
     * Assigned in onCreate before any view listener or the onResume stream uses it.
     */
    private lateinit var presenter: SessionVerificationPresenter

    /**
     * Rebuilt on every onResume. The capacity view's subscription to it is released in onPause.
     */
    private lateinit var updateObservable: Observable<SessionCapacityUpdate>

    /**
     * Loaded in onCreate from the long intent extra "sessionId". Its id is used for the presenter,
     * metrics and each capacity request.
     */
    private lateinit var session: GuideEvent
    private lateinit var guideEventDao: GuideEventDao

    /**
     * The scanner view gets both top and bottom insets, while the close and flash buttons only
     * shift down by the top inset. The capacity container sits 72 dp below the top inset: with
     * density 2.0 and a 48 px inset, its top margin becomes 48 + 144 = 192 px.
     */
    private fun applyInsets(insets: WindowInsets) {
        findViewById<SessionVerificationScannerView>(R.id.scannerView).setInsetTop(insets.systemWindowInsetTop)
        findViewById<SessionVerificationScannerView>(R.id.scannerView).setInsetBottom(insets.systemWindowInsetBottom)
        findViewById<ImageView>(R.id.scanClose).setInsetTopUsingMargins(insets.systemWindowInsetTop)
        findViewById<FlashToggleView>(R.id.toggleFlash).setInsetTopUsingMargins(insets.systemWindowInsetTop)
        findViewById<ScanSessionCapacityView>(R.id.capacityContainer).setInsetTopUsingMargins(
                insets.systemWindowInsetTop + (72 * resources.displayMetrics.density).toInt()
        )
    }

    /**
     * Casts layoutParams to MarginLayoutParams, so a view whose parent gives other params throws
     * ClassCastException. requestLayout makes the new margin take effect.
     */
    fun View.setInsetTopUsingMargins(topMargin: Int) {
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin
        requestLayout()
    }

    /**
     * Tells the base activity the status bar is translucent; the top and bottom offsets for this
     * screen come from applyInsets.
     */
    override fun isTranslucentStatus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The DAO is taken from the guide session store keyed by the current guide's id.
        guideEventDao = Persistence.GUIDE_SESSION.get(guide.guideId.toLong()).guideEventDao
        session = guideEventDao.load(Util.getLong(intent, "sessionId"))

        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_attendance_verification)

        // ScanUseCase wraps this activity as its View. Two MediaPlayer-backed feedbacks supply the
        // success and error sounds.
        presenter = SessionVerificationPresenter(
                ScanUseCase(this),
                RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java),
                SpacesManager.get().getCurrentSpace().uid,
                productIdentifier,
                session.id,
                MediaPlayerAudioFeedback(MediaPlayer.create(this@AttendanceVerificationActivity, R.raw.scan_success)),
                MediaPlayerAudioFeedback(MediaPlayer.create(this@AttendanceVerificationActivity, R.raw.scan_error)),
                AttendanceVerificationMetricsImpl()
        )

        // The presenter holds both cards so it can drive them directly.
        findViewById<AutomaticVerificationCard>(R.id.automaticVerificationCard).apply {
            this@AttendanceVerificationActivity.presenter.automaticVerificationCard = this
        }
        findViewById<ManualVerificationCard>(R.id.manualVerificationCard).apply {
            this@AttendanceVerificationActivity.presenter.manualVerificationCard = this
        }

        // Scanner events go to the presenter.
        findViewById<SessionVerificationScannerView>(R.id.scannerView).apply {
            listener = presenter
        }

        findViewById<TextView>(R.id.scanSubtitle).apply {
            text = session.name
        }

        findViewById<ImageView>(R.id.scanClose).apply {
            setOnClickListener {
                finish()
            }
        }

        // The listener hands back the same insets after applying them, so they are passed on
        // unchanged.
        findViewById<FrameLayout>(R.id.attendanceVerificationView).apply {
            setOnApplyWindowInsetsListener { _, insets ->
                applyInsets(insets)
                insets
            }
        }

        // heightWithMargin depends on the measured card, so the translation is set only once
        // layout has run. Each card is shifted down by that amount.
        findViewById<AutomaticVerificationCard>(R.id.automaticVerificationCard).apply {
            afterLayout {
                this@AttendanceVerificationActivity.findViewById<AutomaticVerificationCard>(R.id.automaticVerificationCard).apply {
                    translationY = heightWithMargin
                }
            }
        }

        findViewById<ManualVerificationCard>(R.id.manualVerificationCard).apply {
            afterLayout {
                this@AttendanceVerificationActivity.findViewById<ManualVerificationCard>(R.id.manualVerificationCard).apply {
                    translationY = heightWithMargin
                }
            }
        }

        // The presenter's visibility listeners are attached to the cards it already holds.
        findViewById<AutomaticVerificationCard>(R.id.automaticVerificationCard).apply {
            visibilityListener = this@AttendanceVerificationActivity.presenter.automaticVerificationCardVisibilityListener
        }

        findViewById<ManualVerificationCard>(R.id.manualVerificationCard).apply {
            visibilityListener = this@AttendanceVerificationActivity.presenter.manualVerificationCardVisibilityListener
        }

        // Actions on the manual card, such as a manual check, are handled by the presenter.
        findViewById<ManualVerificationCard>(R.id.manualVerificationCard).apply {
            actionListener = this@AttendanceVerificationActivity.presenter
        }

        // The overlay title is a formatted string that includes the application name.
        findViewById<CameraPermissionOverlay>(R.id.permissionOverlay).apply {
            setTitle(this@AttendanceVerificationActivity.resources.getString(R.string.CAMERA_PERMISSION_SCANNER_MESSAGE, this@AttendanceVerificationActivity.resources.getString(R.string.application_name)))
        }
    }

    /**
     * Mirrors onResume: the camera stops, the permission listener is removed, and the capacity
     * view drops its subscription.
     */
    override fun onPause() {
        super.onPause()

        findViewById<SessionVerificationScannerView>(R.id.scannerView).stopCamera()
        PermissionManager.getInstance().removePermissionListener(this)

        findViewById<ScanSessionCapacityView>(R.id.capacityContainer).unsubscribe()
    }

    /**
     * Only a revoked GUIDE_VERIFY_ATTENDEE ends the screen. Grants and changes to other
     * permissions are ignored.
     */
    override fun onPermissionChanged(permission: GBPermission, isGranted: Boolean) {
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && !isGranted) {
            showPermissionDialogAndFinish()
        }
    }

    /**
     * The presenter controls the error scrim's opacity through this method.
     */
    override fun setErrorScrimAlpha(alpha: Float) {
        findViewById<View>(R.id.errorScrim).alpha = alpha
    }

    override fun setSuccessScrimAlpha(alpha: Float) {
        findViewById<View>(R.id.successScrim).alpha = alpha
    }

    /**
     * Shows the indeterminate progress overlay until the presenter calls stopLoading.
     */
    override fun startLoading() {
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).show()
    }

    override fun stopLoading() {
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).hide()
    }

    /**
     * Setting the flag does not start the camera; it only toggles scanning on the camera started
     * in onResume or after a permission grant.
     */
    override fun startScanning() {
        findViewById<SessionVerificationScannerView>(R.id.scannerView).scanning = true
    }

    override fun stopScanning() {
        findViewById<SessionVerificationScannerView>(R.id.scannerView).scanning = false
    }

    /**
     * Shown briefly, with LENGTH_SHORT; the unknown-attendee message below stays longer, with
     * LENGTH_LONG.
     */
    override fun onUnknownError() {
        Snackbar.make(
                findViewById<FrameLayout>(R.id.attendanceVerificationView),
                R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN,
                Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun onUserDoesNotExist() {
        Snackbar.make(
                findViewById<FrameLayout>(R.id.attendanceVerificationView),
                R.string.NO_ATTENDEE_FOUND_WITH_THIS_CODE,
                Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * The request code and permission names are not checked; only the grant results decide. A
     * denial closes the screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
            findViewById<SessionVerificationScannerView>(R.id.scannerView).startCamera()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Recorded on every resume, so returning to the screen counts again.
        metrics.onScannerViewed(session.id)

        // Without camera permission the camera does not start here, and the flash toggle is not
        // bound to the scanner.
        if (PermissionsUtil.hasCameraPermission(this@AttendanceVerificationActivity)) {
            findViewById<SessionVerificationScannerView>(R.id.scannerView).startCamera()
            findViewById<FlashToggleView>(R.id.toggleFlash).qrScannerView = findViewById<SessionVerificationScannerView>(R.id.scannerView)
        }

        // Registered for this product and permission only; onPause removes the registration.
        PermissionManager.getInstance().addPermissionListener(
                this,
                productIdentifier,
                GBPermission.GUIDE_VERIFY_ATTENDEE
        )

        // interval(0, 10, SECONDS) makes the first capacity request at once and then every ten
        // seconds. Requests run on the io scheduler and results arrive on the main thread. They
        // are merged with capacity updates coming from the presenter, and share lets later
        // subscribers use the same upstream.
        updateObservable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .flatMap {
                    api.getCapacityForSessionRx(
                                productIdentifier,
                                session.id,
                                spaceUid
                    )
                }
                .retryWhen { errors ->
                    errors.flatMap { error ->
                        // The branch results are not used; every error is passed on
                        when (error) {
                            is IOException -> {
                                Observable.just(null)
                            }
                            is HttpException -> {
                                when (error.code()) {
                                    403 -> {
                                        Observable.error<Throwable>(error)
                                    }
                                }
                            }
                        }
                        Observable.error<Throwable>(error)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .mergeWith(presenter.sessionCapacityObservable)
                .share()

        // The capacity view is the observer of the merged updates.
        updateObservable
                .subscribe(findViewById<ScanSessionCapacityView>(R.id.capacityContainer))
    }

    /**
     * The camera is stopped before the dialog appears. finish is called from the dialog callback,
     * or at once if show() returns false.
     */
    private fun showPermissionDialogAndFinish() {
        findViewById<SessionVerificationScannerView>(R.id.scannerView).stopCamera()
        GuidePermissionRevokedDialogBuilder(this, guide) {
            finish()
        }.show().also { isShowing ->
            if (!isShowing) {
                finish()
            }
        }
    }
}
