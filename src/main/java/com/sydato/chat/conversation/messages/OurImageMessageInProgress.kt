package com.sydato.chat.conversation.messages

import com.sydato.chat.util.PhotoUploadInProgress
import java.io.File

/**
 * A Conversation Item which handles an image message sent out
 */
class OurImageMessageInProgress
/**
 * Default constructor
 *
 * @param uploadInProgress the background upload already in progress
 */
(
        /**
         * The upload that is supposed to be in progress
         */
        private val uploadInProgress: PhotoUploadInProgress) : BaseConversationItem() {

    /**
     * Retrieves the image file that is being uploaded in the background
     *
     * @return the image [java.io.File] to be uploaded
     */
    val image: File
        get() = uploadInProgress.getFile()

    /**
     * The sid of the pending message
     *
     * @return the sid of the temporary message
     */
    val sid: String?
        get() = uploadInProgress.getSid()

    /**
     * The width of the image being uploaded in the background
     *
     * @return the width of the image
     */
    val width: Int
        get() = uploadInProgress.width

    /**
     * The height of the image being uploaded in the background
     *
     * @return the height of the uploading image
     */
    val height: Int
        get() = uploadInProgress.height

    /**
     * Adds a Listener to receive updates regarding whether or not the image was uploaded to the server
     *
     * @param listener the listener to add
     */
    fun addListener(listener: PhotoUploadInProgress.Listener) {
        uploadInProgress.addListener(listener)
    }

    /**
     * Removes the Listener from listening to image upload updates
     *
     * @param listener the listener to remove
     */
    fun removeListener(listener: PhotoUploadInProgress.Listener) {
        uploadInProgress.removeListener(listener)
    }

    /**
     * Attempts to retry the image upload
     */
    fun retry() {
        uploadInProgress.retry()
    }

    // Fixed true, since this item only wraps an upload we started ourselves.
    override val isOurs: Boolean
        get() = true
}
