package com.sydato.module_common.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.module_common.MenuDelegate;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/** The screen of one module (feature) of a guide, or of one of its items (whose id is the intent's {@link #ID}). */
public class ModuleActivity extends GuideActivity {

    public static final String ID = "id";

    /** The parts of the screen that add to its menu. */
    public static class MenuObservable {

        private final List<MenuDelegate> delegates = new ArrayList<>();

        public void register(MenuDelegate delegate) {
            delegates.add(delegate);
        }

        public void unregister(MenuDelegate delegate) {
            delegates.remove(delegate);
        }
    }

    public final MenuObservable menuObservable = new MenuObservable();
    public long guideId;
    protected long id;
    protected AppTheme currentTheme;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        currentTheme = ThemeManager.THEME;
        id = getIdFromExtras();
        super.onCreate(savedInstanceState);
        if (guide != null) {
            guideId = guide.getGuideId();
        }
    }

    /** The guide the screen was opened for. */
    public Guide getGuideFromExtras() {
        return guide;
    }

    /** The id of the item the screen shows, or -1. */
    public long getIdFromExtras() {
        return getIntent().getLongExtra(ID, -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        for (MenuDelegate delegate : new ArrayList<>(menuObservable.delegates)) {
            delegate.onCreateOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        for (MenuDelegate delegate : new ArrayList<>(menuObservable.delegates)) {
            if (delegate.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
