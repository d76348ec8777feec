/*
 * Holds what is needed to start one guide's update: product identifier, space uid, status listener
 * and an optional target version. On request it builds a new API client, an UpdateHandler and an
 * UpdateController, wires them together and starts the update.
 */
package com.sydato.persistence.updatemanager

import android.content.BroadcastReceiver
import android.content.Context
import com.sydato.persistence.guide.updater.UpdateApi
import com.sydato.persistence.guide.updater.UpdateController
import com.sydato.persistence.guide.updater.UpdateHandler
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider

class PendingUpdate(
        private val productIdentifier: String,
        private val spaceUid: String,
        private val activeUpdateListener: UpdateController.UpdateControllerListener,
        val updateVersion: Int?
) {

    /**
     * Returns the Boolean from UpdateController.startUpdate, and the guide is looked up by
     * productIdentifier at call time rather than when this object is created.
     */
    fun launchBackgroundUpdate(context: Context, eventAlarmReceiver: Class<out BroadcastReceiver>): Boolean {
        val updateApi = RetrofitProvider.newBuilderApi(UpdateApi::class.java)
        val guide = GuideSet.get().get(productIdentifier)
        val handler = UpdateHandler(guide, context, eventAlarmReceiver, this.activeUpdateListener)
        // The controller gets the same guide, context and receiver class as the handler, along
        // with the handler itself, which carries the status listener.
        val controller = UpdateController(guide, spaceUid, context, eventAlarmReceiver, handler)
        return controller.startUpdate(updateApi)
    }

}
