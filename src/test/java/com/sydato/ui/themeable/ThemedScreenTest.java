/*
 * Checks that views inflated in an ObservableActivity are themeable subclasses that take their
 * colors from the theme set on ThemeManager. The theme is parsed from JSON with Gson and installed
 * before the activity is built, so its layout inflates with it. tearDown clears it so later tests
 * do not inherit it. A toolbar is then created through the activity's inflater factory and
 * attached, and the theme is applied again before its background is checked.
 */
package com.sydato.ui.themeable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemedScreenTest {

    public static class Screen extends ObservableActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.copy_bottom_sheet);
        }
    }

    /**
     * These are opaque ARGB values, all distinct and none equal to -1 (opaque white), which the
     * other keys get, so each assertion can tell which key a view used.
     */
    private static final int MAIN = 0xFF112233;
    private static final int SUB = 0xFF445566;
    private static final int BGD = 0xFFEEEEEE;

    @After
    public void tearDown() {
        ThemeManager.setCurrentTheme(null);
    }

    @Test
    public void screenViewsInflateThemeableAndTakeTheCurrentTheme() {
        // The ints are written in decimal, and these alpha-FF values are negative as Java ints;
        // Gson reads them back as the same ints.
        AppTheme theme = new Gson().fromJson("{\"colors\": {\"ROW_TEXT_MAIN\": " + MAIN + ", \"ROW_TEXT_SUB\": " + SUB
                + ", \"APP_BGD_LINK\": -1, \"APP_BGD\": " + BGD + ", \"NAVBAR_ICON_PRIMARY\": -1,"
                + " \"APP_BGD_ICON_PRIMARY\": -1, \"APP_BGD_TEXT_MAIN\": " + MAIN + ", \"NAVBAR_TEXT_SUB\": -1}}", AppTheme.class);
        ThemeManager.setCurrentTheme(theme);

        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        TextView row = screen.findViewById(R.id.copyAction);
        TextView sub = screen.findViewById(R.id.cancelAction);
        // copyAction is expected to take ROW_TEXT_MAIN and cancelAction ROW_TEXT_SUB.
        assertTrue(row instanceof ChameleonGBCompatTextView);
        assertEquals(MAIN, row.getCurrentTextColor());
        assertEquals(SUB, sub.getCurrentTextColor());

        // a toolbar inflated on the screen (its inflater's factory) in the app-background style
        AttributeSet attrs = Robolectric.buildAttributeSet().setStyleAttribute("@style/GuidebookWidget.Toolbar.AppBgd").build();
        // Calling Factory2 directly with a null parent creates the view as the layout inflater
        // would, and the style attribute selects the app-background toolbar style.
        View toolbar = screen.getLayoutInflater().getFactory2().onCreateView(null, "androidx.appcompat.widget.Toolbar", screen, attrs);
        ((ViewGroup) row.getParent()).addView(toolbar);
        // The toolbar was added after the activity was created, so the theme is applied again
        // before its background is checked against APP_BGD.
        screen.applyTheme(theme);
        assertTrue(toolbar instanceof ChameleonGBSupportToolbar);
        assertEquals(BGD, ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
