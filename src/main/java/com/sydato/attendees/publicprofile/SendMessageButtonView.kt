/*
 * A button that, when tapped, opens a chat with the last user given to refresh, using the guide
 * set by setGuideId; taps before any refresh do nothing.
 */
package com.sydato.attendees.publicprofile

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.sydato.attendees.util.SendMessageUtil
import com.sydato.models.User

/** Opens a chat with the user of the profile. */
class SendMessageButtonView(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    private var user: User? = null
    /**
     * Stays 0 until setGuideId is called, and is passed on unchanged.
     */
    private var guideId = 0L

    init {
        setOnClickListener { user?.let { SendMessageUtil.sendMessage(it.id, guideId, context) } }
    }

    fun refresh(user: User) {
        this.user = user
    }

    fun setGuideId(guideId: Long) {
        this.guideId = guideId
    }
}
