package com.sydato.android.registration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.util.router.UriLauncher

/** Before a preview guide opens for a signed-out user: invites signing in, then into the guide, or goes on into it. */
class LoginForPreviewActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = TextView(this).apply { setText(R.string.LOGIN_FOR_PREVIEW_MESSAGE) }
        val signInButton = Button(this).apply { setText(R.string.LOG_IN) }
        signInButton.setOnClickListener {
            startActivity(SignUpForkActivity.getIntent(this, UriLauncher.getIntent(intent.getStringExtra(launchUriKey)!!, this)))
            finish()
        }
        val continueButton = Button(this).apply { setText(R.string.NOT_NOW) }
        continueButton.setOnClickListener {
            UriLauncher.launch(intent.getStringExtra(launchUriKey)!!, this)
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(message)
            addView(signInButton)
            addView(continueButton)
        })
    }

    companion object {
        private const val launchUriKey = "launchUri"

        @JvmStatic
        fun start(context: Context, guideId: Int, launchUri: String) {
            val intent = Intent(context, LoginForPreviewActivity::class.java)
            GuideParams(guideId).setAsExtras(intent)
            intent.putExtra(launchUriKey, launchUri)
            context.startActivity(intent)
        }
    }
}
