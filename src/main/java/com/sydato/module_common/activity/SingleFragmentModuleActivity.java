package com.sydato.module_common.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** A module screen that shows one fragment, made by {@link #makeFragment()}. */
public abstract class SingleFragmentModuleActivity extends ModuleActivity {

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && !isFinishing()) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, makeFragment()).commit();
        }
    }
}
