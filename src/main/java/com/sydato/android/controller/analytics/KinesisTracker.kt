/*
 * Collects analytics events and sends them as newline-terminated JSON records through a Firehose
 * recorder that stores them under the cache directory until they are submitted. Calls to
 * trackEvent merge stored persistent properties, device defaults and the event's own properties,
 * then save the record in a coroutine. A main-thread handler submits saved records every 30
 * seconds while the app is in the foreground. Going to the background stops that loop and submits
 * once. A separate keyed map holds queued events that callers can later take back.
 */
package com.sydato.android.controller.analytics

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.amazonaws.AmazonClientException
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import com.google.gson.Gson
import com.sydato.analytics.AnalyticsTracker
import com.sydato.analytics.TrackerEvent
import com.sydato.android.R
import com.sydato.crashlogger.CrashLogger
import com.sydato.persistence.guideset.GuideSet
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KinesisTracker(context: Context) : AnalyticsTracker {

    /**
     * The resource flag read in init replaces this default, so it decides every enabled check
     * below.
     */
    private var isEnabled: Boolean = true
    /**
     * Keyed by caller key or event name, so a second enqueue with the same key replaces the first.
     */
    private val events = mutableMapOf<String, TrackerEvent>()
    private val scope = MainScope()
    private val dataStore = DataStorePreferenceAPIImpl(context)
    private val flushInterval = 30000L
    private val handler = Handler(Looper.getMainLooper())

    // Flushes pending records and reschedules itself.
    private val runnable = object : Runnable {
        override fun run() {
            flushEvents()
            handler.postDelayed(this, flushInterval)
        }
    }

    private val streamName: String
    private val firehoseRecorder: KinesisFirehoseRecorder

    init {
        val coPref = PreferenceManager.getDefaultSharedPreferences(context)
        coPref.getBoolean("enableAnalytics", false)

        isEnabled = context.resources.getBoolean(R.bool.use_analytics)

        val cognitoRegion = Regions.US_EAST_1
        streamName = "guidebook_production_metrics_ingestion_stream-mobile"

        val credentialsProvider = CognitoCachingCredentialsProvider(
            context,
            "us-east-1:00000000-0000-0000-0000-000000000000",
            cognitoRegion
        )

        firehoseRecorder = KinesisFirehoseRecorder(context.cacheDir, cognitoRegion, credentialsProvider)
    }

    // Returns a map containing default event properties.
    private fun defaultProperties(): Map<String, Any> {
        val currentDate = Date()
        // The pattern ends in Z, so the time carries a numeric zone offset such as +0000.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        return mapOf<String, Any>(
            "time" to dateFormat.format(currentDate),
            "\$os" to "Android",
            "mp_lib" to "android",
            "\$os_version" to (Build.VERSION.RELEASE ?: "UNKNOWN"),
            "\$manufacturer" to (Build.MANUFACTURER ?: "UNKNOWN"),
            "\$brand" to (Build.BRAND ?: "UNKNOWN"),
            "\$model" to (Build.MODEL ?: "UNKNOWN"),
        )
    }

    private fun flushEvents() {
        scope.launch {
            submitAllRecords()
        }
    }

    private fun shouldTrack(event: TrackerEvent) : Boolean {
        val guideId = event.getProperty("guide_id")
        val originGuideId = event.getProperty("origin_guide_id")

        // A guide_id that is positive is used. Otherwise origin_guide_id is used, so guide_id "0"
        // with origin "12" checks guide 12.
        val id = try {
            if (!TextUtils.isEmpty(guideId) && Integer.parseInt(guideId) > 0) {
                Integer.parseInt(guideId)
            } else {
                Integer.parseInt(originGuideId)
            }
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
            // An id that cannot be parsed, or a missing one, counts as trackable rather than
            // dropping the event.
            return true
        }

        val guide = GuideSet.get().getDownloadedWithId(id)

        // Events are dropped only for a downloaded guide whose summary is missing or has
        // shouldLogEvents false. A guide that is not downloaded is always tracked.
        return !(guide != null && (guide.summary == null || !guide.summary.shouldLogEvents))
    }

    override fun dequeueTrackingEvent(key: String) : TrackerEvent? {
        var result: TrackerEvent? = null

        if (isEnabled) {
            // When tracking is disabled this returns null and leaves the map as it is.
            result = events[key]
            events.remove(key)
        }

        return result
    }

    override fun enqueueTrackingEvent(event: TrackerEvent) {
        if (isEnabled) {
            events[event.eventName] = event
        }
    }

    fun onApplicationBackground() {
        // Removing the callback first keeps the periodic loop from running while in the
        // background, and then one final submit follows.
        handler.removeCallbacks(runnable)
        flushEvents()
    }

    fun onApplicationForeground() {
        handler.postDelayed(runnable, flushInterval)
    }


    override fun isTrackingEventQueued(key: String): Boolean {
        return isEnabled && events.containsKey(key)
    }

    override fun registerPersistentProperty(key: String, value: String) {
        if (isEnabled) {
            scope.launch {
                dataStore.putPreference(
                    stringPreferencesKey(key), value
                )
            }
        }
    }

    override fun registerPersistentPropertyOnce(key: String, value: String) {
        if (isEnabled) {
            scope.launch {
                dataStore.putPreferenceOnce(
                    stringPreferencesKey(key), value
                )
            }
        }
    }

    override fun registerPersistentPropertyOnce(key: String, value: Int) {
        if (isEnabled) {
            scope.launch {
                dataStore.putPreferenceOnce(
                    intPreferencesKey(key), value
                )
            }
        }
    }

    internal suspend fun submitAllRecords() {
        // The submit runs on the IO dispatcher so the main-thread caller is not blocked.
        withContext(Dispatchers.IO) {
            try {
                firehoseRecorder.submitAllRecords()
            } catch (exception: AmazonClientException) {
                // Only AmazonClientException is logged here. Any other exception still propagates
                // to the launching coroutine.
                CrashLogger.logException(exception)
            }
        }
    }

    override fun trackEvent(event: TrackerEvent) {
        // This check runs synchronously on the caller's thread, before any coroutine starts.
        if (!isEnabled || !shouldTrack(event)) return

        scope.launch {
            var eventData: MutableMap<String, Any> = hashMapOf()
            val eventProperties = dataStore.getAllPreferences()
            eventData = eventProperties.toMutableMap()
            // Merge order sets precedence. Defaults overwrite stored properties with the same key,
            // and event properties overwrite both.
            eventData.putAll(defaultProperties())
            eventData.putAll(event.properties)

            // The merged map is nested under "properties", next to "event", which holds the event
            // name.
            eventData = hashMapOf(
                "event" to event.eventName,
                "properties" to eventData
            )

            // Convert Map to JSON string and add it to firehoseRecorder
            val gson = Gson()
            // The trailing newline keeps one JSON object per line when records are joined in the
            // stream.
            val eventAsJson = gson.toJson(eventData) + "\n"
            // This only saves the record locally. It is sent by a later submitAllRecords call.
            firehoseRecorder.saveRecord(eventAsJson, streamName)
        }
    }

    override fun unregisterPersistentProperty(key: String) {
        if (isEnabled) {
            scope.launch {
                dataStore.removePreference(
                    stringPreferencesKey(key)
                )
            }
        }
    }

    override fun enqueueTrackingEvent(key: String, event: TrackerEvent) {
        if (isEnabled) {
            // Unlike the single-argument overload, the caller's key is used instead of the event
            // name.
            events[key] = event
        }
    }
}
