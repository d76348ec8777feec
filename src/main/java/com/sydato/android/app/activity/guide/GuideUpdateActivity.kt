/*
 * A full-screen activity that runs a guide update behind a GuideUpdateView overlay and returns
 * RESULT_OK or RESULT_CANCELED to the caller. While it is attached to the window, it listens to
 * UpdateManager for the current guide. An available update is launched as a background update with
 * EventAlertAlarm. An error or a failed launch finishes with CANCELED, and completion finishes
 * with OK. Orientation stays locked from creation until finish. Callers start it through
 * startForResult, which registers a result observer on the calling activity first.
 */
package com.sydato.android.app.activity.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import com.sydato.android.R
import com.sydato.android.app.receiver.EventAlertAlarm
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.updatemanager.PendingUpdate
import com.sydato.persistence.updatemanager.UpdateManager
import com.sydato.util.Util1

class GuideUpdateActivity : GuideActivity(), GuideUpdateView.Listener {

    private var view: GuideUpdateView? = null

    private val availableUpdateListener: UpdateManager.UpdateManagerListener = object : UpdateManager.UpdateManagerListener() {
        override fun onError() {
            view?.onError()
        }

        override fun onUpdateAvailable(pendingUpdate: PendingUpdate) {
            // A false return is treated like a manager error, so the view finishes with failure.
            if (!pendingUpdate.launchBackgroundUpdate(this@GuideUpdateActivity, EventAlertAlarm::class.java)) {
                onError();
            }
        }

        override fun onUpdateComplete() {
            view?.onFinished()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        view = LayoutInflater.from(this).inflate(R.layout.view_guide_update_overlay, null, false) as GuideUpdateView
        // guide comes from GuideActivity and must be non-null here, or this throws.
        view!!.setup(this, guide!!)

        setContentView(view)
        Util1.lockActivityOrientation(this)
    }


    override fun onAttachedToWindow() {
        // Listening only between attach and detach means callbacks arrive after onCreate has set
        // view, and they stop once the window is gone.
        UpdateManager.getInstance().registerListener(guideId, availableUpdateListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        UpdateManager.getInstance().unregisterListener(guideId, availableUpdateListener)
        super.onDetachedFromWindow()
    }

    override fun moveToBackground() {
        // A confirmed back press sends the whole task to the background instead of finishing this
        // activity.
        moveTaskToBack(true)
    }

    override fun finish(success: Boolean) {
        if (success) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
        Util1.unlockOrientation(this)
    }

    companion object {

        /**
         * Request code passed to startActivityForResult.
         */
        internal val GUIDE_UPDATE_CODE = 5857

        @JvmStatic
        fun startForResult(activity: GuideActivity, params: GuideParams) {
            val intent = Intent(activity, GuideUpdateActivity::class.java)
            params.setAsExtras(intent)
            activity.overridePendingTransition(R.anim.fade_in, 0)
            // The observer is registered before the launch, so it is in place when the result
            // comes back.
            activity.activityObservable.register(StartForResultObserver(activity))
            activity.startActivityForResult(intent, GUIDE_UPDATE_CODE)
        }

    }
}
