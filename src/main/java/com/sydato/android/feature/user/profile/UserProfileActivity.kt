/*
 * Shows the signed-in user's photo and name. When started with PAGE_MESSAGES in the page extra, it
 * also reveals and loads their conversation list. With no current user, the screen finishes right
 * after setting its layout.
 */
package com.sydato.android.feature.user.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sydato.android.R
import com.sydato.chat.conversationlist.ConversationListRecyclerView
import com.sydato.models.util.UserUtil
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.CircularUserImageView

/** The signed-in user's profile: photo and name, and on its messages page their conversations. */
class UserProfileActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        // `return finish()` closes the activity and also ends onCreate, so no view below is bound
        // without a user.
        val user = GlobalsUtil.CURRENT_USER ?: return finish()
        findViewById<CircularUserImageView>(R.id.attendeePhoto).setUser(user)
        findViewById<TextView>(R.id.attendeeName).text = UserUtil.getName(this, user.firstName, user.lastName)
        // The default of -1 matches no page. An intent from the one-argument getIntent therefore
        // leaves the conversation list as the layout has it.
        if (intent.getIntExtra(EXTRA_PAGE, -1) == PAGE_MESSAGES) {
            findViewById<ConversationListRecyclerView>(R.id.conversationList).apply {
                visibility = View.VISIBLE
                // The chat context is set before refresh is called.
                chatContext = "profile"
                refresh()
            }
        }
    }

    companion object {
        private const val EXTRA_PAGE = "page"
        /**
         * The only page value this screen checks for.
         */
        const val PAGE_MESSAGES = 0

        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, UserProfileActivity::class.java)

        /** The profile open on one of its pages: [PAGE_MESSAGES]. */
        @JvmStatic
        fun getIntent(context: Context, page: Int): Intent = getIntent(context).putExtra(EXTRA_PAGE, page)

        @JvmStatic
        fun start(context: Context) = context.startActivity(getIntent(context))
    }
}
