package com.sydato.android;

import android.content.res.Configuration;

import com.google.firebase.FirebaseApp;
import com.sydato.android.util.AppStateUtil;
import com.sydato.common.BaseGuidebookApplication;

/** The app's Application: sets the app up at its start, through {@link AppStateUtil}. */
public class SydatoApplication extends BaseGuidebookApplication {

    @Override
    public void onCreate() {
        // The base application is set up first.
        super.onCreate();
        // from the google-services strings; pushes (FcmPush) need it before the app is set up
        FirebaseApp.initializeApp(this);
        // This runs after Firebase, which the setup relies on.
        AppStateUtil.onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs after the base class has handled the new configuration.
        AppStateUtil.onAppConfigurationChanged(this, newConfig);
    }
}
