package com.sydato.common;

import android.app.Application;

/** The app's Application: the one instance, for the code that has no Context at hand. */
public class BaseGuidebookApplication extends Application {

    /**
     * Null until onCreate runs. It is set once per process and is not final.
     */
    public static BaseGuidebookApplication INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
    }
}
