/*
 * Lists the chat user's conversations. refresh gets the client from ChatManager, rebuilds the list
 * from the subscribed channels, names each by the first member who isn't the current user, keeps
 * those whose name contains the filter, sorts them by name and redraws, then tells loadingListener
 * how it went. Tapping a row opens ConversationActivity with that channel's sid and chatContext,
 * then calls the selection listener. setFilter only stores the filter, which takes effect at the
 * next refresh.
 */
package com.sydato.chat.conversationlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil
import com.sydato.ui.component.CircularUserImageView
import com.twilio.chat.ChatClient

/** The signed-in user's conversations, each named by the other member; a filter keeps those whose name matches. */
class ConversationListRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    interface LoadingListener {
        fun onLoadingComplete()
        fun onLoadingFailed()
        fun onNoClient()
    }

    private class Conversation(val sid: String, val otherUser: UserMetadata?) {
        /**
         * The name is empty when the other user is unknown, so such rows sort first and survive
         * only a null or empty filter.
         */
        val name = otherUser?.let { UserUtil.getName(it.firstName, it.lastName) } ?: ""
    }

    private class Row(view: View) : ViewHolder(view)

    private val conversations = mutableListOf<Conversation>()
    private var filter: String? = null
    /**
     * Until a listener is set, a selection does nothing beyond opening the conversation.
     */
    private var onConversationSelected: () -> Unit = {}

    var chatContext: String? = null
    var loadingListener: LoadingListener? = null

    val isEmpty: Boolean
        get() = conversations.isEmpty()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<Row>() {
            override fun getItemCount() = conversations.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    Row(LayoutInflater.from(parent.context).inflate(R.layout.view_conversation_list_item, parent, false))

            override fun onBindViewHolder(holder: Row, position: Int) {
                val conversation = conversations[position]
                holder.itemView.findViewById<TextView>(R.id.conversationName).text = conversation.name
                holder.itemView.findViewById<CircularUserImageView>(R.id.conversationAvatar)
                        .setUrl(conversation.otherUser?.avatar ?: "", conversation.otherUser?.firstName)
                holder.itemView.setOnClickListener {
                    // No guide id is passed from this list.
                    ConversationActivity.start(context, conversation.sid, chatContext, null)
                    onConversationSelected()
                }
            }
        }
    }

    fun setFilter(filter: String?) {
        this.filter = filter
    }

    fun setOnConversationSelectedListener(listener: () -> Unit) {
        onConversationSelected = listener
    }

    /** Lists the user's conversations again, as the filter keeps them. */
    fun refresh() {
        ChatManager.get(context, object : ChatManager.ChatClientCallback {
            override fun onChatClient(chatClient: ChatClient) {
                // The list is cleared only once the client answers, so the old rows stay on screen
                // until then.
                conversations.clear()
                for (channel in chatClient.channels.subscribedChannels) {
                    // The other member is the first whose identity differs from ours; in a channel
                    // where we are the only member this is null, and so is the user.
                    val other = channel.members.membersList.firstOrNull { it.identity != chatClient.myIdentity }
                    // Attributes become UserMetadata only when UserMetadata.matches accepts them;
                    // otherwise the conversation has no other user.
                    val user = other?.attributes?.takeIf { UserMetadata.matches(it) }?.let { UserMetadata(it) }
                    val conversation = Conversation(channel.sid, user)
                    // The match is a case-insensitive substring: the filter "ann" keeps "Joanna
                    // Smith".
                    if (filter.isNullOrEmpty() || conversation.name.contains(filter!!, ignoreCase = true)) {
                        conversations.add(conversation)
                    }
                }
                // String order is case-sensitive, so a name such as "anna" sorts after "Zoe".
                conversations.sortBy { it.name }
                adapter!!.notifyDataSetChanged()
                loadingListener?.onLoadingComplete()
            }

            override fun onChatNotInitialized() {
                loadingListener?.onNoClient()
            }

            override fun onError() {
                loadingListener?.onLoadingFailed()
            }
        })
    }
}
