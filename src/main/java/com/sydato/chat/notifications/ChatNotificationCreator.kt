/*
 * Builds and posts a system notification for one chat message, identified by channel `sid` and
 * message index, through a chain of asynchronous lookups. `makeNotification` starts the chain. It
 * gets a `ChatClient` from `ChatManager`, fetches the channel by `sid`, waits until the channel is
 * fully synchronized, then loads the message at `messageIndex`. The sender name comes from the
 * member's attributes when `UserMetadata` recognizes them; otherwise the member's `User` is
 * subscribed and its attributes are checked instead. No notification is posted if the client is
 * unavailable or no recognizable metadata is found. `notificationId` serves as both the
 * notification ID and the pending-intent request code.
 */
package com.sydato.chat.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.conversationlist.EmptyChannelListener
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil
import com.sydato.persistence.buildType.Build
import com.sydato.util.NotificationChannelManager
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ChatClient
import com.twilio.chat.Message
import com.twilio.chat.User

class ChatNotificationCreator(private val context: Context, private val channelSid: String, private val messageIndex: Long, private val notificationId: Int) {
    private fun showNotification(user: UserMetadata?, message: Message, channelSid: String) {
        // A null user falls back to the localized anonymous name; otherwise first and last names
        // are joined by UserUtil.
        val userName = if (user == null) {
            context.getString(R.string.ANONYMOUS_USER)
        } else {
            UserUtil.getName(user.firstName, user.lastName)
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder = NotificationCompat.Builder(context, NotificationChannelManager.messagesChannelId)
        builder.setContentTitle(context.getString(R.string.CHAT_PUSH_NOTIFICATION_TITLE, userName))

        // Media messages show a generic image label instead of their body text.
        val messageText = if (message.hasMedia()) {
            context.getString(R.string.IMAGE)
        } else {
            message.messageBody
        }

        builder.setContentText(messageText)
        // The small icon depends on the build variant reported by Build.isNormal.
        val smallIcon = if (Build.isNormal(context)) {
            R.drawable.ic_g_notification
        } else {
            R.drawable.ic_notification_calendar
        }
        builder.setSmallIcon(smallIcon)
        builder.setAutoCancel(true)

        // FLAG_ONE_SHOT lets the tap intent fire only once, and FLAG_IMMUTABLE stops receivers
        // from altering it.
        val flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE

        // Creates an Intent for the Activity
        val openIntent = ConversationActivity.getIntent(context, channelSid, "notification", null)

        // Android ignores intent extras when matching pending intents. Using notificationId as the
        // request code keeps each notification's intent, with its own channel sid, distinct.
        val openPendingIntent: PendingIntent = PendingIntent.getActivity(context, notificationId, openIntent, flags)
        builder.setContentIntent(openPendingIntent)
        // Posting again with the same notificationId replaces the existing notification instead of
        // adding a new one.
        notificationManager.notify(notificationId, builder.build())
    }

    private fun onMessageFetched(client: ChatClient, channel: Channel, message: Message) {
        // Member attributes are tried first because they are already loaded and need no network
        // call.
        if (UserMetadata.matches(message.member.attributes)) {
            val user = UserMetadata(message.member.attributes)
            showNotification(user, message, channel.sid)
        } else {
            // Fallback: fetches the member's User. If those attributes also don't match, nothing
            // is shown.
            message.member.getAndSubscribeUser(object : CallbackListener<User>() {
                override fun onSuccess(user: User) {
                    if (UserMetadata.matches(user.attributes)) {
                        showNotification(UserMetadata(user.attributes), message, channel.sid)
                    }
                }
            })
        }
    }

    private fun onChannelFetched(chatClient: ChatClient, channel: Channel) {
        // Messages are only read from a fully synchronized channel. Until then, a one-time
        // listener waits for the ALL status.
        if (channel.synchronizationStatus != Channel.SynchronizationStatus.ALL) {
            channel.addListener(object : EmptyChannelListener() {
                override fun onSynchronizationChanged(channel: Channel) {
                    if (channel.synchronizationStatus == Channel.SynchronizationStatus.ALL) {
                        // The listener removes itself before recursing, so the recursive call
                        // takes the else branch and the message fetch runs exactly once.
                        channel.removeListener(this)
                        onChannelFetched(chatClient, channel)
                    }
                }
            })
        } else {
            // messageIndex is the message's position index in the channel, not a list offset.
            channel.messages.getMessageByIndex(messageIndex, object : CallbackListener<Message>() {
                override fun onSuccess(msg: Message) {
                    onMessageFetched(chatClient, channel, msg)
                }
            })
        }
    }

    private fun onChatClientFetched(chatClient: ChatClient) {
        chatClient.channels.getChannel(channelSid, object : CallbackListener<Channel>() {
            override fun onSuccess(channel: Channel?) {
                onChannelFetched(chatClient, channel!!)
            }
        })
    }

    fun makeNotification() {
        ChatManager.get(context, object : ChatManager.ChatClientCallback {
            override fun onChatClient(chatClient: ChatClient) {
                ChatNotificationCreator@onChatClientFetched(chatClient)
            }

            // If the client is missing or errors out, the chain stops silently and no notification
            // is posted.
            override fun onChatNotInitialized() {

            }

            override fun onError() {

            }
        })
    }
}
