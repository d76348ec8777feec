/*
 * Shows one image message full-screen. The channel sid and message index come from the intent, and
 * a chain of three callbacks gets the chat client, then the channel, then the message. The
 * message's media is registered with TwilioMediaRequestHandler, and Picasso loads the URI made for
 * it into the image view. Tapping the image closes the screen.
 */
package com.sydato.chat.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.module_common.activity.GuidebookActivity
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ChatClient
import com.twilio.chat.Message

/** An image message of a conversation, on the whole screen. */
class ImagePreviewActivity : GuidebookActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        val image = findViewById<ImageView>(R.id.previewImage)
        image.setOnClickListener { finish() }
        ChatManager.get(this, object : ChatManager.EmptyChatClientCallback() {
            override fun onChatClient(chatClient: ChatClient) {
                // The channel sid extra is required; the !! throws if it is absent.
                chatClient.channels.getChannel(intent.getStringExtra(channelSidKey)!!, object : CallbackListener<Channel>() {
                    override fun onSuccess(channel: Channel) {
                        // The index defaults to 0 when the extra is missing, though start always
                        // puts it.
                        channel.messages.getMessageByIndex(intent.getLongExtra(messageIndexKey, 0), object : CallbackListener<Message>() {
                            override fun onSuccess(message: Message) {
                                // The media is registered before its URI is built and handed to
                                // Picasso.
                                TwilioMediaRequestHandler.addMedia(message.media)
                                Picasso.with(this@ImagePreviewActivity).load(TwilioMediaRequestHandler.makeUriForMedia(message.media)).into(image)
                            }
                        })
                    }
                })
            }
        })
    }

    companion object {
        private const val channelSidKey = "channelSid"
        private const val messageIndexKey = "messageIndex"

        @JvmStatic
        fun start(context: Context, channelSid: String, messageIndex: Long) {
            context.startActivity(Intent(context, ImagePreviewActivity::class.java)
                    .putExtra(channelSidKey, channelSid)
                    .putExtra(messageIndexKey, messageIndex))
        }
    }
}
