package com.sydato.android.schedule.adhoc.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.sydato.module_common.GuideParams

/** Creates a meeting in a guide: its title, time, place, conference link and guests. */
class CreateAdHocEventActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun makeIntent(context: Context?, guideId: Int): Intent =
            Intent(context, CreateAdHocEventActivity::class.java).also { GuideParams(guideId).setAsExtras(it) }
    }
}
