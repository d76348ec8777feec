package com.sydato.module_common.activity;

import com.sydato.persistence.guideset.guide.Guide;

/** The screen of one module (feature) of a guide. */
public class ModuleActivity extends GuideActivity {

    /** The guide the screen was opened for. */
    public Guide getGuideFromExtras() {
        return guide;
    }
}
