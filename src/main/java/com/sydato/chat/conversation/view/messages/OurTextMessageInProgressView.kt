/*
 * Shows one of our text messages while it is still being sent. Binding shows the text at 0.8
 * opacity, turns links in it into clickable ones, and registers the view as a listener on the
 * message. When the message reports an error, the error container appears, and one tap on the view
 * hides it and asks the message to retry.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.OurTextMessageInProgress
import com.sydato.chat.util.TextMessageInProgress

class OurTextMessageInProgressView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), Bindable<OurTextMessageInProgress>, TextMessageInProgress.Listener {

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Message bubbles take up to 60% of the screen width
        val containerLayoutParams = findViewById<FrameLayout>(R.id.messageTextContainer).layoutParams
        // Example: a 1080 px wide display gives a 648 px container, and toInt drops any fraction.
        containerLayoutParams.width = (resources.displayMetrics.widthPixels * 0.6).toInt()
        findViewById<FrameLayout>(R.id.messageTextContainer).layoutParams = containerLayoutParams
    }

    private var message: OurTextMessageInProgress? = null

    override fun bindObject(message: OurTextMessageInProgress) {
        // Detach from the previously bound message first, so a view rebound to another message
        // stops getting callbacks from the old one.
        this.message?.removeListener(this)

        findViewById<ChatBubbleTextView>(R.id.messageText).alpha = 0.8f
        this.message = message
        message.addListener(this)

        findViewById<ChatBubbleTextView>(R.id.messageText).text = message.text

        Linkify.addLinks(findViewById<ChatBubbleTextView>(R.id.messageText), Linkify.ALL)
    }

    override fun onError() {
        findViewById<LinearLayout>(R.id.messageSendErrorContainer).visibility = View.VISIBLE
        setOnClickListener {
            // The click handler removes itself, so each error allows exactly one retry tap until
            // onError runs again.
            setOnClickListener(null)
            findViewById<LinearLayout>(R.id.messageSendErrorContainer).visibility = View.GONE
            message?.retry()
        }
    }
}
