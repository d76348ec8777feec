/*
 * Shows a searchable conversation list that closes itself once the user picks a conversation.
 * `ConversationListRecyclerView` does the loading. This screen wires its loading callbacks to a
 * progress overlay, an empty-state view and a toast-and-finish error path. Each search event from
 * `ComponentSearchView` updates the list filter and then calls `refresh`, so results are reloaded
 * rather than filtered in place.
 */
package com.sydato.chat.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.sydato.chat.R
import com.sydato.chat.conversationlist.ConversationListRecyclerView
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.component.search.SearchViewPresenter

class ConversationSearchActivity : ObservableActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ConversationSearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Both lazy lookups need setContentView to have run, so they must not be touched before
     * onCreate sets the layout.
     */
    private val conversationList by lazy { findViewById<ConversationListRecyclerView>(R.id.conversationList) }
    /**
     * Typed as a plain View and cast to ComponentSearchView only where the listener is attached.
     */
    private val searchView by lazy { findViewById<View>(R.id.searchView) }

    private fun showErrorAndFinish() {
        Toast.makeText(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_conversation_search)

        // Tags conversations opened from this list with the search context string.
        conversationList.chatContext = "profile_search"
        conversationList.loadingListener = object : ConversationListRecyclerView.LoadingListener {
            override fun onLoadingFailed() {
                showErrorAndFinish()
            }

            // Hides the spinner on every load, and shows the empty state only when the filtered
            // list has no rows.
            override fun onLoadingComplete() {
                findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading).hide()
                val emptyView: FrameLayout = findViewById(R.id.searchEmptyState)
                emptyView.visibility = if (conversationList.isEmpty) View.VISIBLE else View.GONE
            }

            // A missing chat client is handled the same way as a load failure.
            override fun onNoClient() {
                showErrorAndFinish()
            }
        }

        // The list opens the conversation itself; this screen only closes so it is not left on the
        // back stack.
        conversationList.setOnConversationSelectedListener {
            finish()
        }

        // The first load runs before any query, so the full unfiltered list is shown initially.
        conversationList.refresh()

        (searchView as ComponentSearchView).addSearchListener(object : SearchViewPresenter.SearchListener {
            override fun onQuerySubmitted(query: String) {
                conversationList.setFilter(query)
                conversationList.refresh()
            }

            // Every keystroke resets the filter and triggers a fresh load, the same as submitting.
            override fun onQueryChanged(query: String) {
                conversationList.setFilter(query)
                conversationList.refresh()
            }

            override fun onBack() {
                finish()
            }

            override fun onClear() {
                // A null filter removes the query, so the refresh reloads the full list.
                conversationList.setFilter(null)
                conversationList.refresh()
            }

        })
    }
}
