/*
 * Reuses the shared text message view unchanged for our own messages, typed to OurTextMessage.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet

import com.sydato.chat.conversation.messages.OurTextMessage

class OurTextMessageView(context: Context, attrs: AttributeSet) : TextMessageView<OurTextMessage>(context, attrs)
