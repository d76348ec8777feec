/*
 * Builds the about screen in code, with no layout file: a padded vertical column of two text lines
 * under a title set to the app name, plus an up button.
 */
package com.sydato.android.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.ui.util.ActionBarUtil

/** About the app: its name and version, and where it was made. */
class AboutActivity : GuidebookActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = resources.getDimensionPixelSize(R.dimen.base_h_padding_medium)
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val appName = getString(R.string.application_name)
        // The version line formats the app name and this app's own installed versionName into
        // ABOUT_VERSION; because the package looked up is the app's own, the lookup finds it.
        content.addView(TextView(this).apply { text = getString(R.string.ABOUT_VERSION, appName, packageManager.getPackageInfo(packageName, 0).versionName) })
        content.addView(TextView(this).apply { setText(R.string.MADE_IN_CALIFORNIA) })
        setContentView(content)
        title = appName
        ActionBarUtil.setHomeButton(this, supportActionBar)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }
}
