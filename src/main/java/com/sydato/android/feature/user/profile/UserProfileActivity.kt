package com.sydato.android.feature.user.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.sydato.android.R
import com.sydato.models.util.UserUtil
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.CircularUserImageView

/** The signed-in user's profile: photo and name. */
class UserProfileActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        val user = GlobalsUtil.CURRENT_USER ?: return finish()
        findViewById<CircularUserImageView>(R.id.attendeePhoto).setUser(user)
        findViewById<TextView>(R.id.attendeeName).text = UserUtil.getName(this, user.firstName, user.lastName)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, UserProfileActivity::class.java)

        @JvmStatic
        fun start(context: Context) = context.startActivity(getIntent(context))
    }
}
