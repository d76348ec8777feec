/*
 * An AppCompat toolbar that tints its own icons. setNavigationIconTint colours the back or close
 * icon; setIconTint colours each menu item's icon and the overflow icon. Call them after the icons
 * and menu are set, because icons added later keep their own colours.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBSupportToolbar extends Toolbar {

    public GBSupportToolbar(Context context) {
        super(context);
    }

    public GBSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNavigationIconTint(int color) {
        Drawable icon = getNavigationIcon();
        if (icon != null) {
            // Calling mutate keeps the tint off other views that share this drawable, as drawables
            // loaded from one resource can.
            icon.mutate().setTint(color);
        }
    }

    /** Tints the menu's icons and the overflow icon. */
    public void setIconTint(int color) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setTint(color);
            }
        }
        // The overflow icon is not a menu item, so it is tinted outside the loop.
        Drawable overflow = getOverflowIcon();
        if (overflow != null) {
            overflow.mutate().setTint(color);
        }
    }
}
