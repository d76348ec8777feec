/*
 * Starts a guide download from either a guide id or a redeem code carried in the intent. onCreate
 * picks a space uid, asks GuideDetailsInteractor for the guide's details or to redeem the code,
 * and shows a loading overlay. The interactor's Listener callbacks below then either show a dialog
 * that ends the activity, switch spaces, or hand off to the download, invite, SSO or passphrase
 * screens. Most callbacks first hide the overlay through fetchComplete. The space-switch and
 * passphrase flows use startActivityForResult with an observer on activityObservable that
 * unregisters itself after its first matching result.
 */
package com.sydato.android.home.guide_download

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.android.app.activity.SwitchSpaceActivity
import com.sydato.android.attendance.activity.GuideInviteActivity
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder
import com.sydato.android.home.GuideApi
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.android.home.util.GuideDetailsInteractor
import com.sydato.android.home.view.AppUpdateRequiredDialogBuilder
import com.sydato.android.home.view.PreviewRateLimitDialogBuilder
import com.sydato.android.spaces.SSOLoginSplashActivity
import com.sydato.models.Subspace
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.Space
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpaceResolver
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.util.SpaceLaunchUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * FetchGuideDetailsActivity abstracts the details of starting a guide-download flow.
 * Specifically, it handles optimal-space selection, downloading basic guide details, rejecting the guide if appropriate,
 * and delegating to DownloadGuideActivity if a download is appropriate.
 */
class FetchGuideDetailsActivity : ObservableActivity(), GuideDetailsInteractor.Listener {

    override fun isTranslucentStatus(): Boolean = true

    /**
     * Request code for the space switch in switchSpaces; its observer matches results on this
     * value, while the passphrase flow uses EnterPassphraseActivity.PASSPHRASE_ENTRY_REQUEST_CODE
     * instead.
     */
    val requestCode: Int = 1080

    /**
     * Built as a field initializer, so it exists before onCreate issues its request; results
     * arrive through this class's GuideDetailsInteractor.Listener overrides.
     */
    val guideDetailsInteractor: GuideDetailsInteractor =
        GuideDetailsInteractor(this, RetrofitProvider.newBuilderApi(GuideApi::class.java), this)

    /**
     * Backs getOptimalSpace, which picks the subspace a fetched guide should open in.
     */
    val spaceResolver: SpaceResolver = SpaceResolver(SpacesManager.get())

    /** Returns the guideId for the activity. This will not be present for redeem codes */
    private val guideId: Int
        get() = intent.getIntExtra(guideIdKey, -1)

    /** Returns the redeem code for the activity. */
    private val redeemCode: String
        get() = intent.getStringExtra(redeemCodeKey)!!

    /** The launch URI carried in the download extras, if any. */
    private val launchUri: String?
        get() = downloadExtras.launchUri

    /**
     * The !! throws if the extra is absent; hasDownloadExtras guards the reads in hasSpaceUid,
     * hasLaunchUri, launchGuideDetails and onStartInviteFlow.
     */
    private val downloadExtras: DownloadExtras
        get() = intent.getParcelableExtra(downloadExtrasKey)!!

    /**
     * Pairs the hold/fade_out exit animation with the fade_in/hold entry set in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.fade_out)
    }

    /**
     * The activity stays open until the update dialog is dismissed, then finishes.
     */
    override fun onAppUpgradeRequired() {
        AppUpdateRequiredDialogBuilder(this, object : AppUpdateRequiredDialogBuilder.Listener {
            override fun onDismiss() {
                finish()
            }
        }).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.hold)
        setContentView(R.layout.activity_fetch_guide_details)
        // Uses the preferred space only when it is non-null and non-empty; for example a
        // preferredSpace of "" falls back to the current space's uid.
        val spaceUid: String = if (hasSpaceUid()) {
            getSpaceUid()
        } else
            SpacesManager.get().currentSpace.uid

        // The presence of the redeemCode extra alone selects the redeem path, whatever guideId
        // holds.
        if (isRedeem) {
            guideDetailsInteractor.redeemGuide(redeemCode, spaceUid)
        } else {
            guideDetailsInteractor.getGuideDetails(guideId, spaceUid)
        }
        // Shown after the request is issued; each fetchComplete call hides it again.
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).visibility = View.VISIBLE
    }

    /**
     * Looks up the preferred space on the server to decide whether an SSO login there could grant
     * access; otherwise the rejection ends in the generic error dialog.
     */
    override fun onGuideAccessRejected() {
        fetchComplete()

        RetrofitProvider
            .newBuilderApi(SpacesApi::class.java)
            .getSpace(downloadExtras.preferredSpace)
            .enqueue(object : Callback<Space> {
                override fun onFailure(call: Call<Space>, t: Throwable) {
                    makeWarningDialog(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                }

                override fun onResponse(call: Call<Space>, response: Response<Space>) {
                    if (!response.isSuccessful || response.body() == null) {
                        makeWarningDialog(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                        return
                    }

                    val spacesManager = SpacesManager.get()
                    val space: Space? = response.body()
                    // If the fetched space needs no SSO login from the current space, there is no
                    // other recovery, so the user only sees an error.
                    if (!spacesManager.isSsoLoginNeeded(spacesManager.currentSpace, space)) {
                        makeWarningDialog(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                        return
                    }

                    // The SSO splash receives the space uid and guide id; it is built from the
                    // application context and started with FLAG_ACTIVITY_NEW_TASK before this
                    // activity finishes.
                    val intent = SSOLoginSplashActivity.makeIntent(
                        applicationContext,
                        GuideParams(space?.uid, guideId)
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            })
        // Set right away, before the space lookup above completes.
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onGuideDetailsFetched(details: HomeGuide) {
        fetchComplete()
        // Switches only when the optimal space differs from the current one, is stored locally and
        // needs an SSO logout; otherwise the guide opens in the current space.
        if (ssoSpaceSwitchRequired(details)) {
            switchSpaces(getOptimalSpace(details), details)
        } else {
            launchGuideDetails(details)
        }
    }

    override fun onInvalidRedeemCode() {
        fetchComplete()
        makeWarningDialog(R.string.PASSPHRASE_INVALID)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onLoginRequired() {
        fetchComplete()
        LoginRequiredDialogBuilder(this, object : LoginRequiredDialogBuilder.Listener {
            override fun onDialogClosed() {
                finish()
            }
        }).show()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onNetworkError() {
        fetchComplete()
        makeWarningDialog(R.string.ENTER_PASSPHRASE_NO_INTERNET)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onRateLimitedError() {
        fetchComplete()
        PreviewRateLimitDialogBuilder(
            this,
            object : PreviewRateLimitDialogBuilder.Listener {
                override fun onDialogClosed() {
                    finish()
                }
            }).show()
        setResult(Activity.RESULT_CANCELED)
    }

    /**
     * Keeps any existing download extras and overwrites only the gating method ("code" for redeem,
     * else "public"); without extras it builds fresh ones with downloadMethod "link".
     */
    override fun onStartInviteFlow(details: HomeGuide) {
        fetchComplete()
        val gatingMethod = if (isRedeem) "code" else "public"
        val builder: DownloadExtras.Builder =
            if (hasDownloadExtras())
                downloadExtras.buildUpon().gatingMethod(gatingMethod)
            else
                DownloadExtras.Builder().downloadMethod("link").gatingMethod(gatingMethod)
        setResult(Activity.RESULT_OK)
        // finish() only schedules teardown, so the invite screen can still be started from this
        // activity afterwards.
        finish()
        val intent: Intent = GuideInviteActivity.createIntent(this, details, builder.build())
        intent.putExtra("LaunchedFromDeepLink", isLaunchedFromDeepLink)
        startActivity(intent)
    }

    /**
     * Opens SwitchSpaceActivity for the chosen space and waits for the passphrase request code. A
     * RESULT_OK opens EnterPassphraseActivity; any other result just finishes.
     */
    override fun onStartPassphraseFlow() {
        fetchComplete()
        val intent: Intent = SwitchSpaceActivity.makeIntent(this, getSpaceUid())
        activityObservable.register(object : ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                // Returning false leaves results with other request codes to other observers.
                if (requestCode != EnterPassphraseActivity.PASSPHRASE_ENTRY_REQUEST_CODE) return false

                // Unregistering first makes this observer handle at most one result.
                activityObservable.unregister(this)

                if (resultCode == Activity.RESULT_OK) {
                    finish()
                    val intent: Intent = EnterPassphraseActivity.createIntent(this@FetchGuideDetailsActivity)
                    intent.putExtra("LaunchedFromDeepLink", isLaunchedFromDeepLink)
                    startActivity(intent)
                } else {
                    finish()
                }

                return true
            }
        })
        // RESULT_OK is set before the space switch starts, whatever the passphrase outcome.
        setResult(Activity.RESULT_OK)
        startActivityForResult(intent, EnterPassphraseActivity.PASSPHRASE_ENTRY_REQUEST_CODE)
    }

    override fun onUnknownError() {
        fetchComplete()
        makeWarningDialog(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
        setResult(Activity.RESULT_CANCELED)
    }

    private fun fetchComplete() {
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).visibility = View.GONE
    }

    /**
     * Passes the preferred space as a hint when one is present; otherwise the resolver chooses on
     * its own.
     */
    private fun getOptimalSpace(guide: HomeGuide): Subspace {
        return if (hasSpaceUid()) {
            spaceResolver.resolveOptimalSpace(guide, getSpaceUid())
        } else {
            spaceResolver.resolveOptimalSpace(guide)
        }
    }

    /**
     * Same fallback as onCreate: a non-empty preferred space, otherwise the current space's uid.
     */
    private fun getSpaceUid(): String {
        return if (hasSpaceUid()) {
            downloadExtras.preferredSpace!!
        } else {
            val spacesManager: SpacesManager = SpacesManager.get()
            spacesManager.currentSpace.getUid()
        }
    }

    private fun hasDownloadExtras(): Boolean {
        return intent.hasExtra(downloadExtrasKey)
    }

    private fun hasLaunchUri(): Boolean {
        // True only for a non-null, non-empty launchUri in present download extras.
        return hasDownloadExtras() && downloadExtras.launchUri != null && downloadExtras.launchUri!!.isNotEmpty()
    }

    private fun hasSpaceUid(): Boolean {
        // A null or empty preferredSpace, or missing extras, gives false.
        return hasDownloadExtras() && downloadExtras.preferredSpace != null && downloadExtras.preferredSpace!!.isNotEmpty()
    }

    private val isRedeem: Boolean
        get() = intent.hasExtra(redeemCodeKey)

    /**
     * Builds the final download extras, ends this activity with RESULT_OK, makes sure the current
     * space is launched, then starts DownloadGuideActivity.
     */
    private fun launchGuideDetails(guide: HomeGuide) {
        val gatingMethod = if (isRedeem) "code" else "public"
        val builder: DownloadExtras.Builder =
            if (hasDownloadExtras())
                downloadExtras.buildUpon().gatingMethod(gatingMethod)
            else
                DownloadExtras.Builder().downloadMethod("link").gatingMethod(gatingMethod)
        // The preferred space is copied onto the builder only for guide-id launches; redeem
        // launches never set it here.
        if (!isRedeem && hasSpaceUid()) {
            builder.preferredSpace(getSpaceUid())
        }
        setResult(Activity.RESULT_OK)
        finish()

        // Read after any space switch in switchSpaces has completed, so it reflects the space the
        // user ended in.
        val spacesManager = SpacesManager.get()
        val spaceUid = spacesManager.currentSpace.uid
        SpaceLaunchUtil.launchSpaceIfNeeded(this@FetchGuideDetailsActivity,
            spaceUid,
            isLaunchedFromDeepLink)
        DownloadGuideActivity.start(this, guide, builder.build())
    }

    /**
     * The dialog cannot be cancelled, and its OK button finishes the activity, so each warning
     * path ends here.
     */
    private fun makeWarningDialog(@StringRes messageRes: Int) {
        AlertDialog.Builder(this)
            .setMessage(messageRes)
            .setPositiveButton(R.string.OK, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    finish()
                }
            })
            .setCancelable(false)
            .show()
    }

    /**
     * getOptimalSpace runs here and again in onGuideDetailsFetched when a switch is needed; a
     * space that is not stored locally never triggers a switch.
     */
    private fun ssoSpaceSwitchRequired(details: HomeGuide): Boolean {
        val spacesManager: SpacesManager = SpacesManager.get()
        val space: Subspace = getOptimalSpace(details)
        if (spacesManager.currentSpace.uid == space.uid) return false
        return if (spacesManager.spaceExists(space.uid)) spacesManager.isSsoLogoutNeeded(
            spacesManager.currentSpace,
            spacesManager.getSpace(space.uid)
        ) else false
    }

    /**
     * On RESULT_OK from the switch the guide opens via launchGuideDetails; any other result
     * finishes without opening it.
     */
    private fun switchSpaces(space: Subspace, details: HomeGuide) {
        val intent: Intent = SwitchSpaceActivity.makeIntent(this, space.uid)
        activityObservable.register(object : ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (requestCode != this@FetchGuideDetailsActivity.requestCode) return false

                activityObservable.unregister(this);
                if (resultCode == Activity.RESULT_OK) {
                    launchGuideDetails(details)
                } else {
                    finish()
                }
                return true
            }
        })
        startActivityForResult(intent, requestCode)
    }

    companion object {
        /**
         * Private intent extra keys read by the getters above.
         */
        private const val downloadExtrasKey = "downloadExtras"
        private const val guideIdKey = "guideId"
        private const val redeemCodeKey = "redeemCode"

        /**
         * Public alias so callers can read or write the download extras under the same key.
         */
        val DownloadExtrasKey = downloadExtrasKey

        @JvmOverloads
        fun makeIntent(context: Context, guideId: Int, spaceUid: String?,
            launchUri: String? = null
        ): Intent {
            return makeIntent(
                context,
                guideId,
                DownloadExtras.Builder()
                    .downloadMethod("link")
                    .preferredSpace(spaceUid)
                    .launchUri(launchUri)
                    .gatingMethod("public")
                    .build()
            )
        }

        /**
         * Every guide-id intent passes through here, carrying the guide id and the parcelable
         * download extras.
         */
        @JvmStatic
        fun makeIntent(context: Context, guideId: Int, downloadExtras: DownloadExtras?): Intent {
            val intent = makeBaseIntent(context)
            intent.putExtra(guideIdKey, guideId)
            intent.putExtra(DownloadExtrasKey, downloadExtras)
            return intent
        }

        private fun makeBaseIntent(context: Context): Intent {
            val intent = Intent(context, FetchGuideDetailsActivity::class.java)
            return intent
        }

        /**
         * Resolves the optimal subspace with no hint and stores its uid as the preferred space.
         */
        fun makeIntent(context: Context, guide: HomeGuide): Intent {
            val spaceResolver = SpaceResolver(SpacesManager.get())
            val builder = DownloadExtras.Builder()
                .downloadMethod("link")
            val optimalSubspace = spaceResolver.resolveOptimalSpace(guide)
            val downloadExtras = builder.preferredSpace(optimalSubspace.uid).gatingMethod("public").build()
            return makeIntent(context, guide.id, downloadExtras)
        }

        /**
         * No guideId extra is set, so the guideId getter would return -1. The extras have gating
         * "code" and no preferred space, so onCreate redeems against the current space.
         */
        fun makeIntent(context: Context, redeemCode: String): Intent {
            val intent = makeBaseIntent(context)
            intent.putExtra(redeemCodeKey, redeemCode)
            val extras = DownloadExtras.Builder()
                .downloadMethod("link")
                .gatingMethod("code")
                .build()
            intent.putExtra(DownloadExtrasKey, extras)
            return intent
        }
    }
}
