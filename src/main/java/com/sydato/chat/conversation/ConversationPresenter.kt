/*
 * Drives a conversation screen for one chat channel. After onChannelFetched it waits for full
 * synchronization, then registers itself as the channel listener, marks messages consumed and
 * looks up the other member. Text and image sends first show a pending item through View, then
 * call sendMessage. On success the payload gets the message's sid, the message goes to
 * View.addMessage and a "ChatSent" event is tracked. Incoming messages by our own member are not
 * passed to the view, since the send callback already adds them. Sends and onTextChanged need
 * channel set first, and shutDown detaches the listeners.
 */
package com.sydato.chat.conversation

import com.sydato.analytics.TrackerEvent
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.chat.conversationlist.EmptyChannelListener
import com.sydato.chat.util.EmptyCallbackListener
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.sydato.chat.util.UserMetadata
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ChannelListener
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Member
import com.twilio.chat.Message
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

class ConversationPresenter(private val metrics: Metrics, private val view: View) : ChannelListener, ChannelFetcher.Listener {

    /**
     * Reading this before onChannelFetched throws, which is why shutDown checks isInitialized.
     */
    internal lateinit var channel: Channel
    var chatContext: String? = null
    lateinit var currentUserIdentity: String
    var guideId: Int? = null
    private var otherUser: UserMetadata? = null
    /**
     * Keeps the removed-from-channel dialog from being requested more than once.
     */
    private var viewShowingDialog = false
    /**
     * Holds the temporary wait-for-sync listener so shutDown can detach it if sync never
     * completes.
     */
    private var syncListener: ChannelListener? = null

    /**
     * Takes the last member whose identity differs from ours. It is stored and shown only when
     * UserMetadata.matches its attributes; otherwise otherUser stays null, and
     * onSynchronizationChanged tries again.
     */
    private fun fetchOtherUser(channel: Channel) {
        val members = channel.getMembers()
        var otherUserMember: Member? = null
        members.membersList.forEach { member ->
            if (!isUs(member)) {
                otherUserMember = member
            }
        }
        if (otherUserMember != null) {
            if (UserMetadata.matches(otherUserMember!!.attributes)) {
                otherUser = UserMetadata(otherUserMember!!.attributes)
                view.setOtherUser(otherUser!!)
            }
        }
    }

    private fun fireMetricsEvent() {
        val event = TrackerEventBuilder()
                .setEvent("ChatSent")
                .addProperty("context", chatContext)
                .addProperty("twilio_channel_sid", channel.sid)
                .addProperty("user_id", currentUserIdentity)

        // guide_id and target_user_id are added only when known; context is added even when null.
        if (guideId != null) event.addProperty("guide_id", guideId)
        if (otherUser != null) event.addProperty("target_user_id", otherUser!!.id)
        metrics.trackEvent(event.build())
    }

    private fun handleError(errorInfo: ErrorInfo) {
        when (errorInfo.code) {
            ERROR_USER_NOT_IN_CHANNEL -> onUserRemovedFromChannel()
            // These codes are not reported to the user
            1401, 1 -> {}
            else -> view.showUnknownError()
        }
    }

    private fun isUs(member: Member): Boolean {
        return member.identity == currentUserIdentity
    }

    /**
     * Builds {"image": {"height": h, "width": w}} as the message attributes.
     */
    private fun makeImageAttributes(height: Int, width: Int): JSONObject {
        val attributes = JSONObject()
        val imageAttributes = JSONObject()
        imageAttributes.put("height", height)
        imageAttributes.put("width", width)
        attributes.put("image", imageAttributes)
        return attributes
    }

    private fun sendTextMessage(messagePayload: TextMessageInProgress, addPending: Boolean) {
        val options = Message.options().withBody(messagePayload.text)

        // Retries pass false so the already shown pending item is not added again.
        if (addPending) {
            view.addPendingMessage(messagePayload)
            view.scrollToBottom()
        }

        channel.messages.sendMessage(options, object: CallbackListener<Message>() {
            override fun onError(errorInfo: ErrorInfo) {
                messagePayload.onError(errorInfo)
                handleError(errorInfo)
            }

            override fun onSuccess(message: Message) {
                fireMetricsEvent()

                // The sid is copied onto the payload before the view receives the confirmed
                // message.
                messagePayload.sid = message.sid
                messagePayload.onSuccess()
                view.addMessage(message)
                view.scrollToBottom()
            }
        })
    }

    override fun onChannelFetched(channel: Channel) {
        this.channel = channel

        // Until sync reaches ALL, a one-shot listener waits. It removes itself, clears
        // syncListener and re-enters this method, which then takes the else branch.
        if (channel.synchronizationStatus !== Channel.SynchronizationStatus.ALL) {
            val listener = object: EmptyChannelListener() {
                override fun onSynchronizationChanged(channel: Channel) {
                    if (channel.synchronizationStatus === Channel.SynchronizationStatus.ALL){
                        channel.removeListener(this)
                        syncListener = null
                        onChannelFetched(channel)
                    }
                }
            }
            syncListener = listener
            channel.addListener(listener)
        } else {
            channel.addListener(this)
            channel.messages.setAllMessagesConsumedWithResult(object : CallbackListener<kotlin.Long>() {
                override fun onError(errorInfo: ErrorInfo) {
                    handleError(errorInfo)
                }

                override fun onSuccess(result: kotlin.Long) {
                }
            })

            if (channel.synchronizationStatus.isAtLeast(Channel.SynchronizationStatus.METADATA)) {
                fetchOtherUser(channel)
            }
        }
    }

    /**
     * Our own messages are skipped because the send success callbacks already add them. Messages
     * are marked consumed after every arrival, ours included.
     */
    override fun onMessageAdded(message: Message) {
        if (!isUs(message.member)) {
            view.addMessage(message)
            view.scrollToBottom()
        }
        channel.messages.setAllMessagesConsumedWithResult(EmptyCallbackListener())
    }

    override fun onMessageDeleted(message: Message) {
    }

    override fun onMessageUpdated(message: Message, updateReason: Message.UpdateReason) {
    }

    override fun onSynchronizationChanged(channel: Channel) {
        // Retries the member lookup while the other user is still unknown.
        if (channel.synchronizationStatus.isAtLeast(Channel.SynchronizationStatus.ALL)
                && otherUser == null) {
            fetchOtherUser(channel)
        }
    }

    fun onTextChanged() {
        channel.typing()
    }

    override fun onTypingEnded(channel: Channel, member: Member) {
        if (isUs(member)) return
        view.setUserTyping(false)
    }

    override fun onTypingStarted(channel: Channel, member: Member) {
        if (isUs(member)) return
        view.setUserTyping(true)
    }

    fun onUserRemovedFromChannel() {
        if (!viewShowingDialog) {
            viewShowingDialog = true
            view.showRemovedFromChannelMessageThenFinish()
        }
    }

    override fun onMemberAdded(member: Member) { }
    override fun onMemberDeleted(member: Member) { }
    override fun onMemberUpdated(member: Member, updateReason: Member.UpdateReason) { }

    fun sendMediaMessage(file: File, mimeType: String, size: Long, height: Int, width: Int) {
        val progressPayload = PhotoUploadInProgress(file, height, width, mimeType, size)
        // A retry resends the same payload and file without adding a second pending item.
        progressPayload.retryListener = {
            sendMediaMessage(progressPayload, false)
        }
        sendMediaMessage(progressPayload, true)
    }

    fun sendMessage(messageText: String) {
        // Whitespace-only input is ignored, and the trimmed text is what gets sent.
        if (messageText.trim().isEmpty()) return

        val messagePayload = TextMessageInProgress(messageText.trim())
        messagePayload.retryListener = {
            sendTextMessage(messagePayload, false)
        }
        sendTextMessage(messagePayload, true)
    }

    fun shutDown() {
        // Does nothing when no channel was ever set.
        if (::channel.isInitialized) {
            syncListener?.let { channel.removeListener(it) }
            syncListener = null
            channel.removeListener(this)
        }
    }

    private fun sendMediaMessage(mediaMsgInProgress: PhotoUploadInProgress, addPending: Boolean) {
        // A new stream is opened on each call, so the file must still exist for a retry. It is
        // only deleted after success.
        val options =  Message.options().withMedia(FileInputStream(mediaMsgInProgress.getFile()), mediaMsgInProgress.mimeType)
                .withAttributes(makeImageAttributes(mediaMsgInProgress.height, mediaMsgInProgress.width))
                .withMediaProgressListener(mediaMsgInProgress)

        if (addPending) {
            view.addPendingImageMessage(mediaMsgInProgress)
            view.scrollToBottom()
        }

        channel.messages.sendMessage(options, object : CallbackListener<Message>() {

            override fun onError(errorInfo: ErrorInfo) {
                mediaMsgInProgress.onError()
                handleError(errorInfo)
            }

            override fun onSuccess(message: Message) {
                fireMetricsEvent()

                // The media sid is mapped to the local file in the cache, if one exists, before
                // the sid and messageIndex are set, the message is shown and the file is deleted.
                val twilioMediaRequestHandler = TwilioMediaRequestHandler.cache

                if (twilioMediaRequestHandler != null) {
                    twilioMediaRequestHandler.putFile(message.media.sid, mediaMsgInProgress.getFile())
                }

                mediaMsgInProgress.setSid(message.sid)
                mediaMsgInProgress.setMessageIndex(message.messageIndex)

                view.addMessage(message)
                view.scrollToBottom()

                mediaMsgInProgress.getFile().delete()
            }
        })
    }

    interface View {
        fun addMessage(message: Message)
        fun addPendingImageMessage(message: PhotoUploadInProgress)
        fun addPendingMessage(message: TextMessageInProgress)
        fun scrollToBottom()
        fun setOtherUser(otherUser: UserMetadata)
        fun setUserTyping(isTyping: Boolean)
        fun showRemovedFromChannelMessageThenFinish()
        fun showUnknownError()
    }

    interface Metrics {
        fun trackEvent(event: TrackerEvent)
    }

    companion object {
        /**
         * handleError routes this code to onUserRemovedFromChannel.
         */
        const val ERROR_USER_NOT_IN_CHANNEL = 50400
    }

}
