/*
 * Tracks one photo upload as a Twilio ProgressListener and fans its callbacks out to registered
 * Listener objects. It caches progress and completion, so a listener added late is brought up to
 * the current state at once. Callers store the message sid, the message index and a retry callback
 * here. onError is a plain method that callers invoke; it is not an override.
 */
package com.sydato.chat.util

import com.twilio.chat.ProgressListener

import java.io.File

class PhotoUploadInProgress(private val file: File,
                            val height: Int,
                            val width: Int,
                            val mimeType: String,
                            val sizeBytes: Long) : ProgressListener() {

    private val listeners = mutableListOf<Listener>()

    private var progress = 0f
    private var completed = false

    private var mediaSid: String? = null
    private var messageSid: String? = null
    private var messageIndex: Long = -1L
    var retryListener: (() -> Unit)? = null

    /**
     * A new listener gets onCompleted if the upload has finished, otherwise onStarted and then
     * onProgress with the cached fraction; an earlier error is not replayed.
     */
    fun addListener(listener: Listener) {
        listeners.add(listener)

        if (completed) {
            listener.onCompleted()
        } else {
            listener.onStarted()
            listener.onProgress(progress)
        }
    }

    fun getFile(): File {
        return file
    }

    fun getSid(): String? {
        return messageSid
    }

    fun setSid(sid: String) {
        messageSid = sid
    }

    fun setMessageIndex(messageIndex: Long) {
        this.messageIndex = messageIndex
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun retry() {
        retryListener?.invoke()
    }

    override fun onCompleted(mediaSid: String) {
        this.mediaSid = mediaSid
        completed = true
        for (listener in listeners) {
            listener.onCompleted()
        }
    }

    fun onError() {
        for (listener in listeners) {
            listener.onError()
        }
    }

    override fun onProgress(bytesSent: Long) {
        // The fraction of sizeBytes sent: 512000 of 1024000 bytes gives 0.5. With sizeBytes of
        // zero, float division yields Infinity, or NaN when bytesSent is also zero.
        progress = bytesSent.toFloat() / sizeBytes
        for (listener in listeners) {
            listener.onProgress(progress)
        }
    }

    override fun onStarted() {
        // Clearing the flag means listeners added after a restart receive onStarted and progress
        // instead of onCompleted.
        completed = false
        for (listener in listeners) {
            listener.onStarted()
        }
    }

    interface Listener {

        fun onCompleted()
        fun onError()
        fun onProgress(progress: Float)
        fun onStarted()

    }

}
