/*
 * Relays guide-update events from whatever thread does the update work to the looper this handler
 * was created on, where they reach an UpdateController.UpdateControllerListener. Each send method
 * posts a Message whose Bundle holds a single marker key. Progress messages also carry two ints.
 * handleMessage turns the marker back into one listener callback. A finished message first clears
 * caches and restores the guide's last-open date. It then rebuilds the guide set and reschedules
 * reminders before the listener hears about it.
 */
package com.sydato.persistence.guide.updater

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.sydato.persistence.AlarmUpdater
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.BundlePersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.guideset.guide.Guide
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoTools

import java.lang.ref.WeakReference

import org.joda.time.DateTime

/**
 * The no-argument Handler constructor binds to the calling thread's Looper, so the instance must
 * be created on a thread that has one, and every listener callback runs on that thread.
 */
class UpdateHandler(private val guide: Guide, context: Context, private val eventReminderReceiver: Class<out BroadcastReceiver>, private val activeUpdateListener: UpdateController.UpdateControllerListener) : Handler() {


    /**
     * Held weakly so a pending message does not keep the context alive; onFinished skips the
     * context-dependent steps once it has been collected.
     */
    private val context: WeakReference<Context> = WeakReference(context)
    private val guideId: Long = guide.guideId.toLong()

    /**
     * Read once at construction and written back in onFinished, so after an update the guide's
     * last-open date is the value it had before the update began.
     */
    private val downloadDate: DateTime

    init {

        this.downloadDate = GuideUtil.getLastOpenDate(context, guide)
    }

    /**
     * Only the presence of the key matters to handleMessage; the "true" value is never read.
     */
    private fun createMessage(key: String): Message {
        val message = Message()
        val b = Bundle()
        b.putString(key, "true")
        message.data = b
        return message

    }

    /**
     * Picasso, manifest and guide-scope caches are cleared before the guide set is rebuilt, so the
     * rebuild cannot pick up pre-update data. The listener is told last, whether or not the
     * context survived.
     */
    private fun onFinished() {
        val context = context.get()
        if (context != null) PicassoTools.clearCache(Picasso.with(context))
        BundlePersistence.clearManifestCache(guide.productIdentifier)
        Persistence.clearGuideScope(guide.productIdentifier)
        if (context != null) {
            val lastOpenDate = downloadDate
            GuideUtil.setGuideLastOpenDate(context, guide, lastOpenDate)
            GuideSet.reInitialize(context, BaseSessionState.getInstance(), eventReminderReceiver)
            val alarmUpdater = AlarmUpdater(context, eventReminderReceiver, guideId.toInt())
            alarmUpdater.update()
        }

        activeUpdateListener.onFinished(guideId)
    }

    /**
     * The key checks run in a fixed order and only the first match is dispatched; a bundle with no
     * known key is ignored.
     */
    override fun handleMessage(msg: Message) {
        val b = msg.data
        if (b.containsKey(NO_UPDATE_KEY)) {
            activeUpdateListener.onNoUpdateAvailable(guideId)
        } else if (b.containsKey(PROGRESS_UPDATE_KEY)) {

            val progress = b.getInt(PROGRESS_KEY)
            val total = b.getInt(TOTAL_KEY)
            activeUpdateListener.onProgress(guideId, progress, total)

        } else if (b.containsKey(FINISHED_KEY)) {
            onFinished()
        } else if (b.containsKey(ERROR_KEY)) {
            activeUpdateListener.onError(guideId)
        } else if (b.containsKey(UPDATED_STARTED_KEY)) {
            activeUpdateListener.onUpdateStarted(guideId)
        } else if (b.containsKey(APP_UPDATED_NEEDED_KEY)) {
            activeUpdateListener.onAppUpdateNeeded()
        }
    }

    fun sendOnAppUpdateNeeded() {
        sendMessage(createMessage(APP_UPDATED_NEEDED_KEY))
    }

    fun sendOnError() {
        sendMessage(createMessage(ERROR_KEY))
    }

    fun sendOnFinished() {
        sendMessage(createMessage(FINISHED_KEY))
    }

    fun sendOnNoUpdateAvailable() {
        sendMessage(createMessage(NO_UPDATE_KEY))
    }

    /**
     * The ints share the bundle with the marker key, so handleMessage reads them only after the
     * PROGRESS_UPDATE_KEY check; for example progress 3 with total 10 arrives as
     * onProgress(guideId, 3, 10).
     */
    fun sendOnProgress(progress: Int, total: Int) {
        val update = createMessage(PROGRESS_UPDATE_KEY)
        update.data.putInt(PROGRESS_KEY, progress)
        update.data.putInt(TOTAL_KEY, total)
        sendMessage(update)
    }

    fun sendOnUpdatedStarted() {
        sendMessage(createMessage(UPDATED_STARTED_KEY))
    }

    companion object {
        private val NO_UPDATE_KEY = "NO_UPDATES"
        private val PROGRESS_UPDATE_KEY = "UPDATING"
        private val TOTAL_KEY = "TOTAL"
        private val PROGRESS_KEY = "PROGRESS"
        private val FINISHED_KEY = "FINISHED"
        private val ERROR_KEY = "ERROR"
        private val UPDATED_STARTED_KEY = "UPDATE_STARTED"
        private val APP_UPDATED_NEEDED_KEY = "APP_UPDATE_NEEDED"
    }
}
