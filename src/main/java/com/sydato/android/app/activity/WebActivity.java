/*
 * Shows the guide's web module in the fragment that WebProvider builds from the intent, the guide
 * id and the title. If the intent carries only WebFragment's guide-id key, the standard guide
 * extras are built from it before the base class starts.
 */
package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;
import com.sydato.android.controller.WebProvider;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A web page of the guide. */
public class WebActivity extends SingleFragmentModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // a page's "+new" link names its guide as the fragment's "guideId"
        if (!intent.hasExtra(GuideParams.GUIDE_ID) && intent.hasExtra(WebFragment.GUIDE_ID_KEY)) {
            new GuideParams(intent.getIntExtra(WebFragment.GUIDE_ID_KEY, -1)).setAsExtras(intent);
        }
        // This runs after the extras are copied, so anything the base class reads from the intent
        // during its start-up includes them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment makeFragment() {
        return new WebProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}
