package com.sydato.chat.chatmanager

import android.app.Application
import android.content.Context

import com.google.firebase.messaging.RemoteMessage
import com.sydato.chat.notifications.ChatNotificationCreator

import com.sydato.chat.util.ChatApi
import com.sydato.chat.util.ChatAuthResponse
import com.twilio.chat.CallbackListener
import com.twilio.chat.ChatClient
import com.twilio.chat.ErrorInfo
import com.twilio.chat.StatusListener

import org.joda.time.Period

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The signed-in user's chat client: made from a chat token that the back end gives (kept, and used again while
 * it is valid), handed to whoever asks for it once it is ready.
 */
object ChatManager {

    interface AuthListener {
        fun onAuthSuccessful(chatClient: ChatClient)
        fun onAuthFailed()
    }

    interface TokenListener {
        fun onToken(token: String)
        fun onNoToken()
        fun onError()
    }

    interface ChatClientCallback {
        fun onChatClient(chatClient: ChatClient)
        fun onChatNotInitialized()
        fun onError()
    }

    /** Asks for the client only to have it made (a push brings the user back to chat). */
    open class EmptyChatClientCallback : ChatClientCallback {
        override fun onChatClient(chatClient: ChatClient) {}
        override fun onChatNotInitialized() {}
        override fun onError() {}
    }

    /** A cached token that expires within this is not used. */
    private val tokenMargin = Period.minutes(5)

    private lateinit var application: Application
    private lateinit var chatApi: ChatApi
    lateinit var persister: ChatManagerPersister

    var chatClient: ChatClient? = null
    /** The device's push token, registered with the chat client so that new messages are pushed here. */
    private var pushToken: String? = null
    /**
     * True while a token is fetched or a client is made. Callers that arrive meanwhile only queue.
     */
    var loggingIn = false

    /**
     * Callbacks waiting for the client. Each is told once, then dropped.
     */
    private val waiting = mutableListOf<ChatClientCallback>()

    /**
     * Must run before get(), login() or logout(), since the lateinit fields throw until set.
     */
    fun init(application: Application, chatApi: ChatApi, persister: ChatManagerPersister) {
        this.application = application
        this.chatApi = chatApi
        this.persister = persister
        chatClient = null
        loggingIn = false
        waiting.clear()
    }

    /** Hands the client to the callback, once it is made (with the cached token while it is valid). */
    fun get(context: Context, callback: ChatClientCallback) {
        val client = chatClient
        if (client != null) {
            // An existing client is handed over at once and never queued.
            callback.onChatClient(client)
            return
        }
        waiting.add(callback)
        // Queued before this check, so the login already in progress answers this callback too.
        if (loggingIn) return
        // A cached token is used only while it stays valid past the margin. Otherwise a new one is
        // fetched.
        if (persister.hasToken() && JWTValidator(persister.getToken()).isValid(tokenMargin)) {
            loggingIn = true
            initChatClient(context, persister.getToken(), ChatManagerLoginOrUseCachedTokenClosure(context))
        } else {
            login(context, null)
        }
    }

    /** Gets a new token from the back end and makes the client with it. */
    fun login(context: Context, authListener: AuthListener?) {
        loggingIn = true
        fetchToken(ChatManagerLoginClosure(context, authListener))
    }

    fun logout() {
        chatClient?.shutdown()
        chatClient = null
        // The cached token goes too, so the next get() fetches a new one.
        persister.clearToken()
    }

    private fun fetchToken(listener: TokenListener) {
        chatApi.getChatToken().enqueue(object : Callback<ChatAuthResponse> {
            override fun onResponse(call: Call<ChatAuthResponse>, response: Response<ChatAuthResponse>) {
                val token = response.body()?.token
                when {
                    // Success with a token makes the client. Success without one, or a 401 or 403,
                    // goes to onNoToken. Other failures, network ones included, go to onError.
                    response.isSuccessful && token != null -> listener.onToken(token)
                    response.isSuccessful || response.code() == 401 || response.code() == 403 -> listener.onNoToken()
                    else -> listener.onError()
                }
            }

            override fun onFailure(call: Call<ChatAuthResponse>, t: Throwable) = listener.onError()
        })
    }

    fun initChatClient(context: Context, token: String, authListener: AuthListener?) {
        // The application context is used because the client is kept in this object beyond any one
        // screen.
        ChatClient.create(context.applicationContext, token, ChatClient.Properties.Builder().createProperties(),
                object : CallbackListener<ChatClient>() {
                    override fun onSuccess(client: ChatClient) {
                        chatClient = client
                        loggingIn = false
                        // Registers a push token that arrived before the client existed.
                        registerPushToken()
                        authListener?.onAuthSuccessful(client)
                        // The list is copied and cleared before the callbacks run, so one that
                        // queues again cannot disturb the loop.
                        val callbacks = waiting.toList()
                        waiting.clear()
                        callbacks.forEach { it.onChatClient(client) }
                    }

                    override fun onError(errorInfo: ErrorInfo) {
                        if (authListener != null) {
                            authListener.onAuthFailed()
                        } else {
                            loggingIn = false
                            notifyErrorListeners()
                        }
                    }
                })
    }

    fun setPushToken(token: String?) {
        // Kept so it can be registered later. Without a client, it is only stored here.
        pushToken = token
        registerPushToken()
    }

    private fun registerPushToken() {
        val token = pushToken ?: return
        chatClient?.registerFCMToken(ChatClient.FCMToken(token), object : StatusListener() {
            override fun onSuccess() {}
        })
    }

    fun notifyErrorListeners() {
        // Copied and cleared first, so each waiting callback hears once, even if it calls get()
        // again.
        val callbacks = waiting.toList()
        waiting.clear()
        callbacks.forEach { it.onError() }
    }

    fun notifyNotInitializedListeners() {
        val callbacks = waiting.toList()
        waiting.clear()
        callbacks.forEach { it.onChatNotInitialized() }
    }

    /** Shows a chat push (a new message) as a notification; false when the push is not chat's. */
    fun handlePushNotification(remoteMessage: RemoteMessage): Boolean {
        val data = remoteMessage.data
        // Only new-message pushes are chat's. Any other push returns false and is left to other
        // handlers.
        if (data["twi_message_type"] != "twilio.channel.new_message") return false
        val channelSid = data["channel_id"] ?: return false
        // A missing or non-numeric message index rejects the push.
        val messageIndex = data["message_index"]?.toLongOrNull() ?: return false
        // The channel's hash is passed for every message of that channel, so they share one value.
        ChatNotificationCreator(application, channelSid, messageIndex, channelSid.hashCode()).makeNotification()
        return true
    }
}
