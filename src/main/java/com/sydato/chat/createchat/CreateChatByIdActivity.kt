/*
 * Resolves a user ID passed in the launch intent into a chat channel, then opens that channel's
 * conversation screen and closes itself. `onCreate` reads the extras and waits for `ChatManager`
 * to supply a `ChatClient`. Only then does it ask the REST `ChatApi` to create a channel for the
 * user and optional guide. A successful response with a body hands the channel `sid` to
 * `ConversationActivity`. Every other outcome goes through `finishWithError`, so the screen never
 * stays open after a result arrives.
 */
package com.sydato.chat.createchat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.util.ChatApi
import com.sydato.chat.util.CreateChannelBody
import com.sydato.chat.util.CreateChannelResponse
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.rest.rest.RetrofitProvider
import com.twilio.chat.ChatClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateChatByIdActivity : GuidebookActivity() {
    /**
     * Built once per activity instance from the shared Retrofit builder; it is only used after the
     * chat client is available.
     */
    private val chatApi: ChatApi =
        RetrofitProvider.newBuilderApi(ChatApi::class.java)

    /**
     * Shared exit path for every failure callback: shows a generic error toast, closes the
     * activity and plays the fade-out exit animation matching the fade-in used on entry.
     */
    private fun finishWithError() {
        Toast.makeText(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_SHORT).show()
        finish()
        overridePendingTransition(R.anim.hold, R.anim.fade_out_fast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called right after super.onCreate so the fade-in applies to this activity's entry
        // transition.
        overridePendingTransition(R.anim.fade_in_fast, R.anim.hold)

        setContentView(R.layout.activity_create_chat_by_id)

        // A default of -1 tells a missing extra apart from a real ID, so a user ID of -1 is
        // treated the same as no ID at all.
        if (intent.extras != null && intent.extras!!.getInt(userIdKey, -1) != -1) {
            val userId: Int = intent.extras!!.getInt(userIdKey)
            val chatContext: String? = intent.getStringExtra(chatContextKey)
            // Mirrors getIntent, which omits the guide extra when null: a missing extra reads back
            // as -1 and becomes null again here.
            val guideId: Int? = intent.getIntExtra(guideIdKey, -1).takeUnless { it == -1 }

            // The channel request is nested inside the client callback, so the API is never called
            // unless ChatManager reports a ready client.
            ChatManager.get(this, object : ChatManager.ChatClientCallback {
                override fun onChatClient(chatClient: ChatClient) {
                    chatApi.createChannel(CreateChannelBody(userId, guideId)).enqueue(object : Callback<CreateChannelResponse> {
                        override fun onResponse(call: Call<CreateChannelResponse>, response: Response<CreateChannelResponse>) {
                            // A 2xx response with an empty body is handled as an error, the same
                            // as a non-2xx response.
                            if (response.isSuccessful && response.body() != null) {
                                // Open conversation with channel
                                val channelId = response.body()!!.sid
                                // The activity finishes before ConversationActivity starts, so the
                                // conversation screen replaces this one rather than stacking on
                                // top of it.
                                finish()
                                ConversationActivity.start(this@CreateChatByIdActivity, channelId, chatContext, guideId)
                            } else {
                                finishWithError()
                            }
                        }

                        // Network or parsing failures end the screen the same way as an
                        // unsuccessful response.
                        override fun onFailure(call: Call<CreateChannelResponse>, t: Throwable) =
                                finishWithError()
                    })
                }

                override fun onChatNotInitialized() {
                    finishWithError()
                }

                override fun onError() {
                    finishWithError()
                }
            })
        } else {
            // Starting this screen with no user ID fails immediately instead of showing an empty
            // screen.
            throw IllegalArgumentException("CreateChatByIdActivity started without a user ID!")
        }
    }

    companion object {
        private const val userIdKey: String = "userId"
        private const val chatContextKey = "chatContext"
        private const val guideIdKey = "guideId"

        /**
         * Builds the only extras this activity reads; the keys here must match those read in
         * onCreate.
         */
        fun getIntent(context: Context, userId: Int, chatContext: String?, guideId: Int?): Intent {
            val intent = Intent(context, CreateChatByIdActivity::class.java)

            intent.putExtra(userIdKey, userId)
            intent.putExtra(chatContextKey, chatContext)
            // The guide extra is written only when present, which lets onCreate use -1 as its
            // "absent" marker.
            if (guideId != null) {
                intent.putExtra(guideIdKey, guideId)
            }

            return intent
        }
    }
}
