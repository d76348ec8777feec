/*
 * Hosts a single SurveyFragment, passes the launching intent's extras on as its arguments, and
 * sets the action bar home button after the base onCreate.
 */
package com.sydato.survey

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sydato.module_common.activity.SingleFragmentModuleActivity
import com.sydato.ui.util.ActionBarUtil

class SurveyActivity : SingleFragmentModuleActivity() {
    override fun makeFragment(): Fragment {
        return SurveyFragment().apply {
             arguments = intent.extras
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionBarUtil.setHomeButton(this, supportActionBar)
    }
}
