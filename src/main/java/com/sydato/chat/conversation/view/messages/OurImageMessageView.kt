/*
 * A concrete ImageMessageView bound to OurImageMessage that adds no behaviour of its own.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import com.sydato.chat.conversation.messages.OurImageMessage

class OurImageMessageView(context: Context, attrs: AttributeSet) : ImageMessageView<OurImageMessage>(context, attrs)
