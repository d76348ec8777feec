package com.sydato.chat.conversation

import android.content.Context
import android.os.Debug
import android.util.Log
import com.sydato.util.FileUtils
import com.sydato.util.filelrucache.AndroidFileLRUCache
import com.sydato.util.filelrucache.FileLRUCache
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message
import com.twilio.chat.ProgressListener
import com.twilio.chat.StatusListener
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

/**
 * Allows us to load twilio media into Picasso using the scheme</br>
 * `twilio-image://{media-SID}`
 *
 *
 * Before using the URI from [makeUriForMedia], the media must
 * be registered by using [addMedia]
 */
class TwilioMediaRequestHandler(
    private val context: Context) : RequestHandler() {
    private val fileCache: FileLRUCache

    init {
        // 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB), computed as Int without overflow, then
        // widened to Long for the cache limit.
        fileCache = AndroidFileLRUCache(context, "twilio_media", (100 * 1024 * 1024).toLong())
        // Publishes this instance's cache through the companion, so the most recently constructed
        // handler's cache is the one exposed.
        cache = fileCache as AndroidFileLRUCache
    }

    companion object {
        val scheme = "twilio-image"
        /**
         * Shared by every handler instance and keyed by media sid; nothing here ever removes an
         * entry.
         */
        private val mediaMap = ConcurrentHashMap<String, Message.Media>()
        var cache: AndroidFileLRUCache? = null

        /**
         * Registers a media so that it can be loaded by its sid.
         * Must be called before using [makeUriForMedia]
         *
         * @param media the Media retrieved from Twilio
         */
        @JvmStatic
        fun addMedia(media: Message.Media) {
            mediaMap.put(media.sid, media)
        }

        /**
         * Creates a twilio-image:// URI from a Media object
         *
         * @param media The media to create a URI from
         * @return URI in the form of twilio-image://[Media SID]
         */
        @JvmStatic
        fun makeUriForMedia(media: Message.Media): String {
            return scheme + "://" + media.sid
        }
    }



    private fun log(txt: String) {
        Log.d("TwilioMediaRequestHandl", txt)
    }

    /**
     * Tells Picasso that we can handle this URI
     * The URI has to be of the form twilio-image://{some non-empty string}
     */
    override fun canHandleRequest(data: Request): Boolean {
        // The host part carries the sid, and rejecting an empty or missing host lets load rely on
        // host!!.
        return data.uri.scheme == TwilioMediaRequestHandler.scheme && !data.uri.host.isNullOrEmpty()
    }

    /**
     * Loads the image into a stream so that Picasso can use it
     */
    @Throws(IOException::class)
    override fun load(request: Request, networkPolicy: Int): RequestHandler.Result? {
        if (Debug.isDebuggerConnected())
            Debug.waitForDebugger()

        val sid = request.uri.host!!
        // Throws NullPointerException if addMedia was never called for this sid.
        val media = mediaMap[sid]!!

        // Pull from the disk if possible
        if (fileCache.hasFile(sid)) {
            // A cache hit is served from disk with no download.
            val rawStream = FileInputStream(fileCache.getFile(sid)!!)
            return Result(rawStream, Picasso.LoadedFrom.DISK)
        }

        // Otherwise download it now
        val rawFile = FileUtils.createTempFile(context)
        val fos = FileOutputStream(rawFile)
        val outputStream = BufferedOutputStream(fos)
        var failed = false
        // The download reports back asynchronously, so this thread blocks until onError or
        // onCompleted counts down once.
        val latch = CountDownLatch(1)

        media.download(outputStream, object : StatusListener() {
            override fun onSuccess() {
                // Do nothing, we'll handle in onCompleted
            }

            override fun onError(errorInfo: ErrorInfo) {
                super.onError(errorInfo)
                log(errorInfo.message)
                failed = true
                latch.countDown()
            }
        }, object : ProgressListener() {
            override fun onStarted() {
                log("sid: $sid started")
            }

            override fun onProgress(bytes: Long) {
                // Logs a fraction of the full size; for example, 512 of 2048 bytes logs 0.25.
                log("sid: $sid progress: ${bytes.toFloat() / media.size}")
            }

            override fun onCompleted(mediaSid: String) {
                log("sid: $sid complete!")
                // Release the waiting thread, the result is handled below
                latch.countDown()
            }
        })

        // There is no timeout, so this returns only after onError or onCompleted has fired.
        latch.await()

        // Close up our streams, we are done
        outputStream.flush()
        // Closing before putFile makes sure the buffered bytes have reached the temp file.
        outputStream.close()


        // A failed download yields a null result, and its partial temp file is removed.
        return if (failed) {
            rawFile.delete()
            null
        } else {
            // Persist the image
            fileCache.putFile(sid, rawFile)
            // Delete the temp file
            rawFile.delete()

            // Reads the cached copy, because the temp file was deleted just above.
            val actual = fileCache.getFile(sid)!!
            val rawStream = FileInputStream(actual)
            Result(rawStream, Picasso.LoadedFrom.NETWORK)
        }
    }
}
