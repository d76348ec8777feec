package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A conversation item which contains an image
 */
abstract class ImageMessage
/**
 * Default constructor
 *
 * @param message the Twilio message backing this
 */
constructor(message: Message) : BaseMessage(message) {

    /**
     * Retrieves the width of the image in the message
     *
     * @return the width
     */
    val width: Int

    /**
     * Retrieves the height of the image in the message
     *
     * @return the height
     */
    val height: Int

    val media: Message.Media
        get() = message.media

    // Without an "image" attribute, both sizes are -1; with one, a missing width or height inside
    // it throws.
    init {
        if (!message.attributes.has("image")) {
            width = -1
            height = -1
        } else {
            val imageAttrs = message.attributes.getJSONObject("image")
            width = imageAttrs.getInt("width")
            height = imageAttrs.getInt("height")
        }
    }
}
