package com.sydato.persistence.updatemanager

import androidx.annotation.VisibleForTesting
import com.sydato.persistence.guide.updater.UpdateApi
import com.sydato.persistence.guide.updater.UpdateController
import com.sydato.persistence.guide.updater.VersionCheckHandler
import com.sydato.persistence.guideset.guide.Guide

/**
 * Coordinates update checks and update status events for Guides.
 * The UpdateManager is a singleton so that it is not tied to any specific UI context.
 */
class UpdateManager(private val updateApi: UpdateApi) {

    open class UpdateManagerListener {
        /**
         * Notifies listeners that an update was found and they can initiate the update if needed.
         */

        open fun onUpdateAvailable(pendingUpdate: PendingUpdate) {}
        /**
         * Notifies listeners that the update has no new content.
         */

        open fun onNoAvailableUpdate() {}

        /**
         * Notifies listeners that the update has finished downloading all new content and requests for data.
         * The Listener is not unregistered.
         */
        open fun onUpdateComplete() {}

        /**
         * Notifies listeners that the update has made some progress downloading.
         * The Listener is not unregistered.
         */
        open fun onProgress(current: Int, total: Int) {}

        /**
         * Notifies listeners that the update failed to occur properly.
         */
        open fun onError() {}
    }

    /**
     * Zero lets the first check pass the debounce. One timestamp is shared by all guides, so a
     * check for one guide delays non-forced checks for every other guide.
     */
    private var timeOfLastCheck: Long = 0

    /**
     * Listeners are grouped by guide id. A set holds the same listener once, however often it is
     * registered.
     */
    private val listenerMap = mutableMapOf<Long, MutableSet<UpdateManagerListener>>()
    /**
     * At most one pending update per guide; a newer one replaces the older.
     */
    private val pendingUpdates = mutableMapOf<Long, PendingUpdate>()


    /**
     * Minimum time between two non-forced update checks.
     * This just prevents any unimportant duplicate requests.
     */
    private val UPDATE_CHECK_DEBOUNCE_INTERVAL = 15_000L


    /**
     * Centralizes all status-related events emitted from the update controller.
     */
    @VisibleForTesting
    val activeUpdateListener: UpdateController.UpdateControllerListener =
            object : UpdateController.UpdateControllerListener {
                // Once an update starts it is no longer pending, so listeners are told no update
                // is available.
                override fun onUpdateStarted(guideId: Long) {
                    this.onNoUpdateAvailable(guideId)
                }
                // Not forwarded to any listener.
                override fun onAppUpdateNeeded() {}

                override fun onNoUpdateAvailable(guideId: Long) {
                    this@UpdateManager.noUpdateAvailable(guideId)
                }

                override fun onProgress(guideId: Long, current: Int, total: Int) {
                    this@UpdateManager.progress(guideId, current, total)
                }

                override fun onFinished(guideId: Long) {
                    this@UpdateManager.updateComplete(guideId)
                }

                override fun onError(guideId: Long) {
                    // The pending update is dropped and listeners get onNoAvailableUpdate first,
                    // then onError.
                    this.onNoUpdateAvailable(guideId)
                    this@UpdateManager.onError(guideId)
                }

            }

    private fun noUpdateAvailable(guideId: Long) {
        pendingUpdates.remove(guideId)
        // Iterates a copy so a listener may unregister itself from inside the callback.
        listenerMap[guideId]?.toList()?.forEach { listener ->
            listener.onNoAvailableUpdate()
        }
    }

    private fun onError(guideId: Long) {
        listenerMap[guideId]?.toList()?.forEach { listener ->
            listener.onError()
        }
    }

    // Emitted by the update controller
    private fun progress(guideId: Long, current: Int, total: Int) {
        listenerMap[guideId]?.toList()?.forEach { listener ->
            listener.onProgress(current, total)
        }
    }

    // Emitted by the version checker
    private fun updateAvailable(guideId: Long, update: PendingUpdate) {
        pendingUpdates[guideId] = update
        listenerMap[guideId]?.toList()?.forEach { listener ->
            listener.onUpdateAvailable(update)
        }
    }

    // Emitted by the update controller
    private fun updateComplete(guideId: Long) {
        // Clears the pending update first, so listeners see onNoAvailableUpdate before
        // onUpdateComplete.
        this.noUpdateAvailable(guideId)
        listenerMap[guideId]?.toList()?.forEach { listener ->
            listener.onUpdateComplete()
        }
    }

    /**
     * Checks if there is an update available from the relay.
     *
     * guide : the Guide to check for an update.
     * spaceUid : the Group/Space identifying
     */
    @JvmOverloads
    fun checkForUpdate(guide: Guide, spaceUid: String, force: Boolean = false) {

        // A failed version check is reported to listeners the same way as having no update.
        val handler: VersionCheckHandler.Listener = object : VersionCheckHandler.Listener {

            override fun onError() {
                this@UpdateManager.noUpdateAvailable(guide.guideId.toLong())
            }

            override fun onNoUpdateAvailable() {
                this@UpdateManager.noUpdateAvailable(guide.guideId.toLong())
            }

            override fun onUpdateAvailable(updateVersion: Int) {
                val update = this@UpdateManager.createUpdateIntent(guide.productIdentifier, spaceUid, updateVersion)
                this@UpdateManager.updateAvailable(guide.guideId.toLong(), update)
            }
        }

        val now = System.currentTimeMillis()
        // Example: last check at 100_000 ms and now 110_000 ms gives 10_000, which is below
        // 15_000. The check is skipped and no listener is called.
        val updateCheckReady = (now - timeOfLastCheck) >= UPDATE_CHECK_DEBOUNCE_INTERVAL

        if (force || updateCheckReady) {
            // Stamped before the request is sent, so a request that later fails still starts a new
            // debounce window.
            timeOfLastCheck = now
            val summary = guide.summary
            val versionCheckHandler = VersionCheckHandler(summary, handler)
            // Runs asynchronously; the result arrives later through versionCheckHandler.
            updateApi.getVersionInfo(guide.productIdentifier).enqueue(versionCheckHandler)
        }
    }


    /**
     * Creates (but does not start!) an intent that represents an update to a Guide privately owned
     * by the Space/Group owning the ID in spaceUid.
     * @param productIdentifier Unique ID of the remote Guide
     * @param spaceUid Unique ID of the owning Group
     * @param updateVersion An update to a specific version known by the relay. If null, will find the "latest version".
     * @return Intent representing the PendingUpdate to a private remote Guide
     */
    @JvmOverloads
    fun createUpdateIntent(productIdentifier: String, spaceUid: String, updateVersion: Int? = null): PendingUpdate {
        // Every update carries activeUpdateListener, so controller events for it come back to this
        // manager.
        return PendingUpdate(productIdentifier, spaceUid, activeUpdateListener, updateVersion)
    }

    /**
     * Registers a callback that will be used to notify the consumer of update events.
     *
     * @param guideId the guide to which this listener should be notified.
     * @param updateManagerListener a callback ot be notified of update events.
     */
    fun registerListener(guideId: Long, updateManagerListener: UpdateManagerListener) {

        // as soon as the listener is opened, check to see if
        // there are pending updates and emit them
        val pendingUpdate = pendingUpdates[guideId]
        // Replays the current state straight away, so a new listener always gets one callback,
        // either onUpdateAvailable or onNoAvailableUpdate, before any later event.
        pendingUpdate?.let {
            updateManagerListener.onUpdateAvailable(pendingUpdate)
        } ?: updateManagerListener.onNoAvailableUpdate()

        // add the listener to the set for this guide
        if (listenerMap.containsKey(guideId)) {
            listenerMap[guideId]?.add(updateManagerListener)
        } else {
            listenerMap[guideId] = mutableSetOf(updateManagerListener)
        }
    }


    /**
     * Unregisters a callback so that it is no longer notified of update events.
     *
     * @param guideId the guide to which this listener is currently registered.
     * @param updateManagerListener a callback that will no longer be notified of update events.
     */
    fun unregisterListener(guideId: Long, updateManagerListener: UpdateManagerListener) {
        // Unknown ids or listeners are ignored. An emptied set stays in the map.
        listenerMap[guideId]?.remove(updateManagerListener)
    }


    companion object {

        /**
         * Reading this before init throws UninitializedPropertyAccessException.
         */
        private lateinit var updateManager: UpdateManager

        /**
         * Returns the current singleton instance of the update manager.
         *
         * @return the UpdateManager; throws if the update manager has not been initialized.
         */
        @JvmStatic
        fun getInstance(): UpdateManager {
            return updateManager
        }

        @JvmStatic
        fun init(updateApi: UpdateApi) {
            // Calling init again replaces the instance; listeners and pending updates held by the
            // old one are lost.
            updateManager = UpdateManager(updateApi)
        }
    }
}
