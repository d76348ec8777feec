package com.sydato.android.app.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.rest.Settings

/** The debug builds' settings screen (SettingsUriLauncher refuses to open it in this build): the API host in use. */
class SettingsActivity : GuidebookActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is a single TextView showing the API host that Settings reports, with nothing
        // to edit.
        setContentView(TextView(this).apply { text = Settings.getAPIHost(this@SettingsActivity) })
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    }
}
