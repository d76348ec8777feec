package com.sydato.chameleon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.ui.themeable.ChameleonGBCompatEditText;
import com.sydato.ui.themeable.ChameleonGBCompatTextView;
import com.sydato.ui.themeable.ChameleonGBComponentButton;
import com.sydato.ui.themeable.ChameleonGBComponentEditText;
import com.sydato.ui.themeable.ChameleonGBFloatingActionButton;
import com.sydato.ui.themeable.ChameleonGBGuidebookRecyclerView;
import com.sydato.ui.themeable.ChameleonGBAlphabetScroller;
import com.sydato.ui.themeable.ChameleonGBProgressBar;
import com.sydato.ui.themeable.ChameleonGBSearchView;
import com.sydato.ui.themeable.ChameleonGBSupportToolbar;
import com.sydato.ui.themeable.ChameleonGBToolbar;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Inflates each view that a themeable (Chameleon) class replaces ({@link ReplacesView}) as that class, and the
 * app's subclasses of those as themselves, tagged with the style it was given ({@code R.id.chameleon_style}, -1 for none); other views go to the next factory.
 */
public class ChameleonLayoutInflaterFactory implements LayoutInflater.Factory2 {

    private static final Class<?>[] CHAMELEON_VIEWS = {
            ChameleonGBCompatTextView.class, ChameleonGBCompatEditText.class, ChameleonGBComponentButton.class,
            ChameleonGBComponentEditText.class, ChameleonGBFloatingActionButton.class,
            ChameleonGBGuidebookRecyclerView.class, ChameleonGBProgressBar.class, ChameleonGBSearchView.class,
            ChameleonGBSupportToolbar.class, ChameleonGBToolbar.class, ChameleonGBAlphabetScroller.class
    };

    private static final Map<String, Class<?>> REPLACEMENTS = new HashMap<>();

    static {
        for (Class<?> view : CHAMELEON_VIEWS) {
            Class<?> replaced = view.getAnnotation(ReplacesView.class).viewClass();
            REPLACEMENTS.put(replaced.getName(), view);
            // Layouts name android.widget views without their package, so those views are also
            // keyed by simple name.
            if (replaced.getName().startsWith("android.widget.")) {
                REPLACEMENTS.put(replaced.getSimpleName(), view);
            }
        }
        // the platform names that AppCompat inflates as its own classes
        REPLACEMENTS.put("TextView", ChameleonGBCompatTextView.class);
        REPLACEMENTS.put("EditText", ChameleonGBCompatEditText.class);
    }

    private final LayoutInflater.Factory2 next;

    public ChameleonLayoutInflaterFactory(LayoutInflater.Factory2 next) {
        this.next = next;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Known names are looked up directly. Any other name may be an app subclass, found by
        // reflection.
        Class<?> chameleon = REPLACEMENTS.containsKey(name) ? REPLACEMENTS.get(name) : subclass(name, context);
        if (chameleon != null) {
            try {
                Constructor<?> constructor = chameleon.getConstructor(Context.class, AttributeSet.class);
                View view = (View) constructor.newInstance(context, attrs);
                // getStyleAttribute gives 0 when the tag sets no style. -1 is stored then, which
                // StyleUtil reads as none.
                int style = attrs.getStyleAttribute();
                view.setTag(R.id.chameleon_style, style != 0 ? style : -1);
                return view;
            } catch (ReflectiveOperationException e) {
                // A class without a public (Context, AttributeSet) constructor fails inflation
                // rather than falling back.
                throw new IllegalStateException("Cannot inflate " + chameleon.getName(), e);
            }
        }
        // With no next factory, returning null lets the LayoutInflater make the view itself.
        return next != null ? next.onCreateView(parent, name, context, attrs) : null;
    }

    /** The app's own view of that name when it extends a themeable class (as TypingIndicatorView does), else null. */
    private static Class<?> subclass(String name, Context context) {
        // Unqualified and platform names are never app subclasses, so no class loading is tried
        // for them.
        if (!name.contains(".") || name.startsWith("android")) {
            return null;
        }
        try {
            // false: the class is loaded without being initialized, only to check its supertype.
            Class<?> view = Class.forName(name, false, context.getClassLoader());
            for (Class<?> chameleon : CHAMELEON_VIEWS) {
                // Also true for a themeable class written in full, which is then made as itself.
                if (chameleon.isAssignableFrom(view)) {
                    return view;
                }
            }
        } catch (ClassNotFoundException e) {
            // not a class here: the next factory or the inflater reports it
        }
        return null;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }
}
