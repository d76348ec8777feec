/*
 * Shows one chat channel. onCreate reads the channel sid, chat context and optional guide id from
 * the intent, gets the chat client from ChatManager, then fetches the channel and hands it to both
 * the list view and the presenter. The presenter drives the screen back through the View methods
 * (messages, pending sends, typing, the other user, errors) and reports analytics through Metrics.
 * Composer edits and send taps go to the presenter. Picked images come back through
 * onActivityResult, are copied to a temp file, turned upright by their EXIF orientation and
 * measured before the presenter sends them. onDestroy shuts the presenter down.
 */
package com.sydato.chat.conversation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEvent
import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.conversation.view.ChatEditText
import com.sydato.chat.conversation.view.ConversationRecyclerView
import com.sydato.chat.conversation.view.TypingIndicatorView
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.sydato.chat.util.UserMetadata
import com.sydato.chat.util.rotateImage
import com.sydato.models.util.UserUtil
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.util.FileUtils
import com.twilio.chat.Channel
import com.twilio.chat.ChatClient
import com.twilio.chat.Message

/**
 * A conversation: its messages (older ones as the list scrolls up), the other member's name and typing, the
 * composer that sends text, and the picked images it sends.
 */
class ConversationActivity : ObservableActivity(), ConversationPresenter.View, ConversationPresenter.Metrics {

    /**
     * The presenter is built with the activity as both its View and its Metrics.
     */
    private val presenter = ConversationPresenter(this, this)
    /**
     * The views are looked up lazily because findViewById finds nothing until setContentView has
     * run in onCreate.
     */
    private val list by lazy { findViewById<ConversationRecyclerView>(R.id.conversationRecyclerView) }
    private val typingIndicator by lazy { findViewById<TypingIndicatorView>(R.id.typingIndicator) }
    private val composer by lazy { findViewById<ChatEditText>(R.id.composer) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        presenter.chatContext = intent.getStringExtra(chatContextKey)
        // -1 stands for a missing extra, since getIntent leaves guideId out when it is null; a
        // guide id of -1 therefore also reads back as null.
        presenter.guideId = intent.getIntExtra(guideIdKey, -1).takeUnless { it == -1 }

        typingIndicator.offsetListener = object : TypingIndicatorView.OffsetListener {
            override fun onOffsetChanged(offset: Int) = list.onTypingIndicatorOffsetChanged(offset)
        }
        // An error from the list is handled as the user having been removed from the channel.
        list.errorListener = { presenter.onUserRemovedFromChannel() }
        composer.addTextChangedListener(ConversationPresenterTextWatcher(presenter))
        findViewById<ImageView>(R.id.send).setOnClickListener {
            presenter.sendMessage(composer.text.toString())
            // Clearing the composer also reaches the presenter as a text change, through
            // ConversationPresenterTextWatcher.
            composer.setText(null)
        }
        findViewById<ImageView>(R.id.pickImage).setOnClickListener {
            // The request code lets onActivityResult tell this reply apart from others.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), pickImageRequest)
        }

        // Both failure callbacks end in the same generic error toast.
        ChatManager.get(this, object : ChatManager.ChatClientCallback {
            override fun onChatClient(chatClient: ChatClient) {
                // The list and the presenter get the user's identity before the channel arrives,
                // so they can tell our messages from the other member's.
                presenter.currentUserIdentity = chatClient.myIdentity
                list.setCurrentUserIdentity(chatClient.myIdentity)
                // The channel sid extra is required; the !! throws if the activity was started
                // without it, while getIntent always puts it.
                chatClient.channels.getChannel(intent.getStringExtra(channelSidKey)!!, ChannelFetcher(object : ChannelFetcher.Listener {
                    override fun onChannelFetched(channel: Channel) {
                        list.setChannel(channel)
                        presenter.onChannelFetched(channel)
                    }
                }))
            }

            override fun onChatNotInitialized() = showUnknownError()

            override fun onError() = showUnknownError()
        })
    }

    override fun onDestroy() {
        // The presenter is shut down before the activity's own teardown.
        presenter.shutDown()
        super.onDestroy()
    }

    /** A picked image: copied, turned upright, and sent. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Replies to other requests, cancelled picks and replies without a URI are ignored.
        if (requestCode != pickImageRequest || resultCode != Activity.RESULT_OK || uri == null) return
        val file = FileUtils.createTempFile(this)
        // The image is copied to a local file so that EXIF reading, rotation and sizing can all
        // work on a file path; the !! throws if the resolver gives no stream.
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        // A missing orientation tag counts as normal.
        rotateImage(file, ExifInterface(file.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds only the dimensions are read into bounds and no pixels are
        // decoded, so this measures the already-rotated file cheaply.
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        // The MIME type falls back to image/jpeg when the resolver doesn't know it; the size is
        // the file's length after rotation, and height is passed before width.
        presenter.sendMediaMessage(file, contentResolver.getType(uri) ?: "image/jpeg", file.length(), bounds.outHeight, bounds.outWidth)
    }

    override fun addMessage(message: Message) = list.addMessage(message)

    override fun addPendingImageMessage(message: PhotoUploadInProgress) = list.addUploadingImage(message)

    override fun addPendingMessage(message: TextMessageInProgress) = list.addPendingMessage(message)

    override fun scrollToBottom() = list.scrollToBottom()

    override fun setOtherUser(otherUser: UserMetadata) {
        findViewById<TextView>(R.id.conversationTitle).text = UserUtil.getName(otherUser.firstName, otherUser.lastName)
        typingIndicator.setUser(otherUser)
    }

    override fun setUserTyping(isTyping: Boolean) = if (isTyping) typingIndicator.show() else typingIndicator.hide()

    /**
     * The OK button does nothing itself; finishing on dismiss ends the activity however the dialog
     * is closed.
     */
    override fun showRemovedFromChannelMessageThenFinish() {
        AlertDialog.Builder(this)
                .setMessage(R.string.CHAT_REMOVED_FROM_CONVERSATION)
                .setPositiveButton(R.string.OK) { _, _ -> }
                .setOnDismissListener { finish() }
                .show()
    }

    override fun showUnknownError() {
        Toast.makeText(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_SHORT).show()
    }

    override fun trackEvent(event: TrackerEvent) = AnalyticsTrackerUtil.trackEvent(event)

    companion object {
        private const val channelSidKey = "channelSid"
        private const val chatContextKey = "chatContext"
        private const val guideIdKey = "guideId"
        private const val pickImageRequest = 716

        @JvmStatic
        fun getIntent(context: Context, channelSid: String, chatContext: String?, guideId: Int?): Intent {
            val intent = Intent(context, ConversationActivity::class.java)
            intent.putExtra(channelSidKey, channelSid)
            intent.putExtra(chatContextKey, chatContext)
            if (guideId != null) intent.putExtra(guideIdKey, guideId)
            return intent
        }

        @JvmStatic
        fun start(context: Context, channelSid: String, chatContext: String?, guideId: Int?) {
            context.startActivity(getIntent(context, channelSid, chatContext, guideId))
        }
    }
}
