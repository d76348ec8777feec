/*
 * Reads the bundled theme JSON from the app's assets with Gson on each call, so each caller gets a
 * new AppTheme. A missing or unreadable asset becomes an unchecked exception.
 */
package com.sydato.android.spaces;

import android.app.Application;

import com.google.gson.Gson;
import com.sydato.ui.theme.AppTheme;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** The app's own theme ({@code assets/default_theme.json}), for spaces that set none. */
public class AssetsDefaultThemeProvider {

    private final Application application;

    public AssetsDefaultThemeProvider(Application application) {
        this.application = application;
    }

    public AppTheme getDefaultTheme() {
        // Try-with-resources closes the reader, and with it the asset stream, whether parsing
        // succeeds or throws.
        try (Reader reader = new InputStreamReader(application.getAssets().open("default_theme.json"),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, AppTheme.class);
        } catch (IOException e) {
            throw new IllegalStateException("The app has no default theme", e);
        }
    }
}
