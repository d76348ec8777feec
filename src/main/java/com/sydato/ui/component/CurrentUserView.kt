package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.feature.user.profile.UserProfileActivity
import com.sydato.android.registration.SignUpForkActivity
import com.sydato.persistence.util.GlobalsUtil

/** The signed-in user's avatar; a tap opens their profile, or the sign-in when no one is signed in. */
class CurrentUserView(context: Context, attrs: AttributeSet?) : CircularUserImageView(context, attrs) {

    init {
        setOnClickListener {
            // Checked at tap time, so signing in or out after the view is built still opens the
            // right screen.
            context.startActivity(GlobalsUtil.CURRENT_USER?.let { UserProfileActivity.getIntent(context) } ?: SignUpForkActivity.getIntent(context))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Read on each attach rather than once, so the avatar follows whoever is signed in.
        GlobalsUtil.CURRENT_USER?.let { setUser(it) } ?: setAnonymousAvatar()
    }
}
