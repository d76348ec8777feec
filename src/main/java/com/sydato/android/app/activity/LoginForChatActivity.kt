/*
 * An activity that only shows a dialog asking the user to log in to use chat, with fade
 * transitions on entry and exit. Log in finishes this screen and starts the sign-up fork screen,
 * passing it an intent for the user profile screen. Cancel, or any other dismissal of the dialog,
 * just finishes it.
 */
package com.sydato.android.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.sydato.android.R
import com.sydato.android.feature.user.profile.UserProfileActivity
import com.sydato.android.registration.SignUpForkActivity

class LoginForChatActivity : AppCompatActivity() {

    override fun finish() {
        super.finish()
        // Applied on every finish, including those triggered by the dialog's dismiss listener.
        overridePendingTransition(R.anim.hold, R.anim.fade_out_fast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in_fast, R.anim.hold)

        AlertDialog.Builder(this).setMessage(R.string.LOGIN_TO_CHAT)
                .setPositiveButton(R.string.LOG_IN) { _, _ ->
                    finish()
                    // finish() was already called above, so this activity closes while the sign-up
                    // screen opens.
                    val intent = UserProfileActivity.getIntent(this@LoginForChatActivity, 0)
                    startActivity(SignUpForkActivity.getIntent(this@LoginForChatActivity, intent))
                }
                .setNegativeButton(R.string.CANCEL) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .setOnDismissListener { finish() }
                .show()
    }

    companion object {

        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, LoginForChatActivity::class.java)
    }
}
