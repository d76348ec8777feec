package com.sydato.module_common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.sydato.chameleon.ChameleonLayoutInflaterFactory;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's screens: views inflate as their themeable kinds and take the current theme, and views
 * and helpers can observe the activity's callbacks through {@link #activityObservable}.
 */
public class ObservableActivity extends AppCompatActivity implements AppThemeThemeable {

    /** The observers of this activity. */
    public static class ActivityObservable {

        private final List<ActivityDelegate> observers = new ArrayList<>();

        public void register(ActivityDelegate observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void unregister(ActivityDelegate observer) {
            observers.remove(observer);
        }

        List<ActivityDelegate> all() {
            return new ArrayList<>(observers);
        }
    }

    public final ActivityObservable activityObservable = new ActivityObservable();

    /** Whether this screen's views inflate as their themeable (Chameleon) kinds. */
    protected boolean usesChameleon() {
        return true;
    }

    /** Whether this screen was opened from a deep link (its intent's "LaunchedFromDeepLink" extra). */
    public boolean isLaunchedFromDeepLink() {
        return getIntent().getBooleanExtra("LaunchedFromDeepLink", false);
    }

    /** Whether this screen draws under a translucent status bar. */
    protected boolean isTranslucentStatus() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (usesChameleon()) {
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), new ChameleonLayoutInflaterFactory(
                    new LayoutInflater.Factory2() {
                        @Override
                        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                            return getDelegate().createView(parent, name, context, attrs);
                        }

                        @Override
                        public View onCreateView(String name, Context context, AttributeSet attrs) {
                            return onCreateView(null, name, context, attrs);
                        }
                    }));
        }
        super.onCreate(savedInstanceState);
        if (isTranslucentStatus()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyCurrentTheme();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyCurrentTheme();
    }

    private void applyCurrentTheme() {
        if (ThemeManager.THEME != null) {
            applyTheme(ThemeManager.THEME);
        }
    }

    /** Colours every themeable view of the screen. */
    @Override
    public void applyTheme(AppTheme theme) {
        applyTheme(getWindow().getDecorView(), theme);
    }

    private static void applyTheme(View view, AppTheme theme) {
        if (view instanceof NotAppThemeThemeable) {
            return;
        }
        if (view instanceof AppThemeThemeable) {
            ((AppThemeThemeable) view).applyTheme(theme);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onLowMemory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityDelegate observer : activityObservable.all()) {
            if (observer.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ActivityDelegate observer : activityObservable.all()) {
            observer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        for (ActivityDelegate observer : activityObservable.all()) {
            if (observer.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
