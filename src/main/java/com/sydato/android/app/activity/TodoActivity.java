package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.TodoProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** The user's to-do list of the guide. */
public class TodoActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        // The to-do module's provider builds the fragment from the intent, the guide id as int and
        // the title.
        return new TodoProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}
