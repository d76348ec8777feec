/*
 * A screen with a passphrase field and a submit button, built in code. A non-empty, trimmed code
 * opens FetchGuideDetailsActivity, and this screen then finishes.
 */
package com.sydato.android.home.passphrase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity
import com.sydato.module_common.activity.ObservableActivity

/** Asks for a guide's passphrase (redeem code) and fetches the guide it opens. */
class EnterPassphraseActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val passphrase = EditText(this).apply { setHint(R.string.ENTER_PASSPHRASE) }
        val submit = Button(this).apply { setText(R.string.SUBMIT) }
        // The text is trimmed, so a code made only of spaces counts as empty.
        submit.setOnClickListener { submit(passphrase.text.toString().trim()) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(passphrase)
            addView(submit)
        })
    }

    private fun submit(code: String) {
        // An empty code is ignored, and the screen stays open.
        if (code.isEmpty()) return
        val intent = FetchGuideDetailsActivity.makeIntent(this, code)
        // Passes this screen's deep-link flag on to the fetch screen.
        intent.putExtra("LaunchedFromDeepLink", isLaunchedFromDeepLink)
        startActivity(intent)
        // Finishing removes this screen from the back stack once the fetch screen has started.
        finish()
    }

    companion object {
        const val PASSPHRASE_ENTRY_REQUEST_CODE = 1070

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, EnterPassphraseActivity::class.java)

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }
}
