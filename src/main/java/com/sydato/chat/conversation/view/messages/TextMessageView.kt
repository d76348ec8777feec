/*
 * Displays a TextMessage inside a bubble whose container is capped at 60% of the screen width.
 * After inflation the container width is fixed once. Binding hands the message to the
 * ChatBubbleTextView, which sets its own content, and then linkifies the resulting text with every
 * Linkify pattern. Subclasses extend bindObject for sender-specific extras.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.TextMessage

open class TextMessageView<T: TextMessage>(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), Bindable<T> {

  /**
   * Aligns both the text and its container to the end edge for own messages or the start edge
   * otherwise, centred vertically. The params are assigned back so the layout picks up the change.
   */
  private fun setMessageGravity(isOwn: Boolean) {
    val gravity = if (isOwn) Gravity.END or Gravity.CENTER_VERTICAL else Gravity.START or Gravity.CENTER_VERTICAL

    // The cast requires the text view's parent to lay it out with FrameLayout params, otherwise it
    // throws ClassCastException.
    val messageTextParams = findViewById<ChatBubbleTextView>(R.id.messageText).layoutParams as LayoutParams
    messageTextParams.gravity = gravity
    findViewById<ChatBubbleTextView>(R.id.messageText).layoutParams = messageTextParams
    val containerParams = findViewById<FrameLayout>(R.id.messageTextContainer).layoutParams as LayoutParams
    containerParams.gravity = gravity
    findViewById<FrameLayout>(R.id.messageTextContainer).layoutParams = containerParams
  }

  override fun onFinishInflate() {
    super.onFinishInflate()

    // Message bubbles take up to 60% of the screen width
    val containerLayoutParams = findViewById<FrameLayout>(R.id.messageTextContainer).layoutParams
    // Example: a 720 px wide screen gives a 432 px container width.
    containerLayoutParams.width = (resources.displayMetrics.widthPixels * 0.6).toInt()
    findViewById<FrameLayout>(R.id.messageTextContainer).layoutParams = containerLayoutParams
  }

  override fun bindObject(message: T) {

    findViewById<ChatBubbleTextView>(R.id.messageText).bindObject(message)

    // Linkify runs after bindObject because it works on whatever text the bubble view has just
    // set.
    Linkify.addLinks(findViewById<ChatBubbleTextView>(R.id.messageText), Linkify.ALL)

  }
}
