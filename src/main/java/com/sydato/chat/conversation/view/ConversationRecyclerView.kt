/*
 * Shows a channel's messages as a bottom-anchored list that loads its history in pages. Callers
 * set the user identity and then the channel. setChannel waits until the channel is fully
 * synchronized, fetches the last 100 messages, and builds the adapter before attaching the scroll
 * listener. That listener loads 100 older messages at a time as the top of the list comes near.
 * New, pending and uploading messages all go into the same adapter. Bottom padding tracks the
 * composer height and typing-indicator offset so the last item is not covered.
 */
package com.sydato.chat.conversation.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.chat.conversation.ConversationAdapter
import com.sydato.chat.conversation.messages.BaseMessage
import com.sydato.chat.conversationlist.EmptyChannelListener
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.sydato.util.DimensionUtil
import com.sydato.util.KeyboardUtil
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message

class ConversationRecyclerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    companion object {
        /**
         * Number of messages requested per fetch, for both the first load and each older page.
         */
        const val loadCount = 100
        /**
         * An older page is requested once the first visible position drops below this value: at
         * position 9 it loads, at 10 it does not.
         */
        const val loadThreshold = 10
    }

    /**
     * Vertical padding to apply to this view.
     */
    private val bottomPadding = DimensionUtil.dpToPx(context, 8f).toInt()

    /**
     * The height of the composer.
     */
    private var composerHeight = 0

    /**
     * The offset from the bottom of the list that the typing indicator will
     * appear.
     */
    private var typingIndicatorOffset = 0

    /**
     * The current user identity.
     */
    private lateinit var currentUserIdentity: String

    /**
     * The current channel.
     */
    private lateinit var channel: Channel

    // Created only after the first fetch succeeds; addMessage, addPendingMessage,
    // addUploadingImage and scrollToBottom use it without a check, so the fetch must have finished
    // before they are called.
    private lateinit var adapter: ConversationAdapter

    private var onComplete: (() -> Unit)? = null

    // Receives errors from both the first fetch and the paged loads of older messages.
    var errorListener: ((ErrorInfo) -> Unit)? = null

    init {
        val layoutManager = LinearLayoutManager(context)

        // Anchors content to the bottom, so a short conversation sits just above the composer.
        layoutManager.stackFromEnd = true

        setLayoutManager(layoutManager)
        updatePadding()
    }

    private fun attachScrollListener() {
        addOnScrollListener(OnScrollListener())
    }

    private fun fetchMessages() {
        // If the channel is not fully synchronized, a listener waits for ALL, removes itself, and
        // calls fetchMessages again so that the else branch runs.
        if (channel.synchronizationStatus != Channel.SynchronizationStatus.ALL) {
            channel.addListener(object : EmptyChannelListener() {
                override fun onSynchronizationChanged(channel: Channel) {
                    if (channel.synchronizationStatus == Channel.SynchronizationStatus.ALL) {
                        channel.removeListener(this)
                        fetchMessages()
                    }
                }
            })
        } else {
            channel.messages.getLastMessages(loadCount, object : CallbackListener<List<Message>>() {
                override fun onSuccess(messages: List<Message>) {
                    // The adapter and scroll listener are created only here, so paging cannot
                    // start before the first batch is shown.
                    initAdapter()
                    attachScrollListener()
                    adapter.addMessages(messages)
                    // Jumps without animation to the last adapter position; with 100 items that is
                    // position 99.
                    scrollToPosition(adapter.itemCount - 1)
                    onComplete?.invoke()
                }

                override fun onError(errorInfo: ErrorInfo) {
                    errorListener?.invoke(errorInfo)
                }
            })
        }
    }

    private fun initAdapter() {
        this.adapter = ConversationAdapter(currentUserIdentity)
        setAdapter(adapter)
    }

    private fun updatePadding() {
        // Top padding is 8dp and bottom padding adds the composer height and typing offset; with
        // 8dp = 16px, a 100px composer and a 30px offset, the bottom is 146px.
        setPadding(0, bottomPadding, 0, bottomPadding + composerHeight + typingIndicatorOffset)
    }

    fun addMessage(message: Message) {
        // Checked before inserting, because the insert shifts the last index by one; only a user
        // already at the bottom is scrolled down.
        val isAtBottom = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == adapter.itemCount - 1

        // A message whose sid matches an in-progress entry replaces that entry instead of
        // appearing twice.
        if (adapter.hasMessageInProgressWithSid(message.sid)) {
            adapter.replaceMessage(message)
        } else {
            adapter.addMessage(message)
        }

        if (isAtBottom) {
            scrollToBottom()
        }
    }

    fun addPendingMessage(pendingMessage: TextMessageInProgress) {
        adapter.addMessageInProgress(pendingMessage)
    }

    fun addUploadingImage(uploadInProgress: PhotoUploadInProgress) {
        adapter.addUploadInProgress(uploadInProgress)
    }

    fun onComposerSizeChanged(composerHeight: Int) {
        this.composerHeight = composerHeight
        updatePadding()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // Keyboard visibility changed. Make sure we scroll to the bottom
        if (this::adapter.isInitialized && oldHeight > height) {
            scrollToBottom()
        }
    }

    fun onTypingIndicatorOffsetChanged(typingIndicatorOffset: Int) {
        this.typingIndicatorOffset = typingIndicatorOffset
        updatePadding()
    }

    fun scrollToBottom() {
        // Skips an empty list, where itemCount - 1 would be -1.
        if (adapter.itemCount > 0) {
            smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    fun setChannel(channel: Channel) {
        this.channel = channel
        fetchMessages()
    }

    fun setCurrentUserIdentity(currentUserIdentity: String) {
        this.currentUserIdentity = currentUserIdentity
    }

    fun setLoadingCompleteListener(onComplete: () -> Unit) {
        this.onComplete = onComplete
    }

    inner class OnScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Blocks overlapping page requests while one is in flight; it is cleared on both success
         * and error.
         */
        var isLoadingNextPage: Boolean = false

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            if (dy < 0) {
                // If scrolling up, lets close the keyboard for a better UX.
                KeyboardUtil.hideKeyboard(context as Activity)
            }

            val firstVisibleItemPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (firstVisibleItemPosition < loadThreshold && !isLoadingNextPage && adapter.itemCount > 0) {
                var firstItem: BaseMessage? = null

                // Position 0 may hold an item that is not a BaseMessage, so the first BaseMessage
                // found supplies the index to page back from; if there is none, nothing loads.
                if (adapter.getItemAt(0) is BaseMessage) {
                    firstItem = adapter.getItemAt(0) as BaseMessage
                } else {
                    val adapterCount = adapter.itemCount

                    for (i in 1 until adapterCount) {
                        if (adapter.getItemAt(i) is BaseMessage) {
                            firstItem = adapter.getItemAt(i) as BaseMessage
                            break
                        }
                    }

                    if (firstItem == null) return
                }

                val firstIndex = (firstItem as BaseMessage).messageIndex

                // If there is nothing above, then don't attempt
                if (firstIndex == 0L) return

                isLoadingNextPage = true

                channel.messages.getMessagesBefore(firstIndex, loadCount, object : CallbackListener<List<Message>>() {
                    override fun onSuccess(messages: List<Message>) {
                        // Older messages are inserted at position 0, above those already shown.
                        adapter.addMessages(0, messages)
                        isLoadingNextPage = false
                    }

                    override fun onError(error: ErrorInfo) {
                        isLoadingNextPage = false
                        errorListener?.invoke(error)
                    }
                })
            }
        }

    }

    interface ErrorListener {
        fun onError(errorInfo: ErrorInfo)
    }

}
