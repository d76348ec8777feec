package com.sydato.attendees.publicprofile

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.sydato.attendees.R
import com.sydato.models.User

/** On the signed-in user's own profile, says that this is how other attendees see them. */
class CalloutView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setContent(user: User, isUserMyself: Boolean) {
        setText(R.string.PUBLIC_PROFILE_CALLOUT)
        // The text is the same for every user. The callout shows only on the user's own profile.
        visibility = if (isUserMyself) VISIBLE else GONE
    }
}
