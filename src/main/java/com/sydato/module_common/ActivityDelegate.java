package com.sydato.module_common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

/** What an activity tells the views and helpers that observe it; each callback does nothing unless overridden. */
public abstract class ActivityDelegate {

    /** An observer of an activity ({@code ObservableActivity.activityObservable}). */
    public static class Observer extends ActivityDelegate {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** @return whether the result was for this observer */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    /** @return whether the back press was handled */
    public boolean onBackPressed() {
        return false;
    }
}
