/*
 * Opens a profile screen for the user carried in its intent: start puts the user in the extras
 * under KEY_USER, and onCreate reads it back under that key and hands it to the layout's profile
 * view.
 */
package com.sydato.attendees.publicprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.sydato.attendees.R
import com.sydato.models.User
import com.sydato.module_common.activity.GuidebookActivity

/** A user's public profile: who they are, and connecting, messaging or meeting with them. */
class PublicProfileActivity : GuidebookActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_public_profile)
        // The view is looked up only after setContentView has inflated the layout that holds it.
        findViewById<PublicProfileView>(R.id.publicProfileView).refresh(intent.getParcelableExtra(KEY_USER))
    }

    companion object {
        private const val KEY_USER = "user"

        @JvmStatic
        fun start(context: Context, user: User) {
            context.startActivity(Intent(context, PublicProfileActivity::class.java).putExtra(KEY_USER, user))
        }
    }
}
