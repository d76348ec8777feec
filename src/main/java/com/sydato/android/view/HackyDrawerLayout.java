package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer layout whose listener may take the back key first (going up a folder of the menu), and which ignores the
 * framework's occasional bad pointer index in multi-touch gestures instead of crashing.
 */
public class HackyDrawerLayout extends DrawerLayout {

    public interface Listener extends DrawerLayout.DrawerListener {
        /** @return whether the back press was handled */
        boolean onBackPressed(HackyDrawerLayout drawerLayout);
    }

    private Listener listener;

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        // Keeps only one listener registered, dropping the earlier one.
        if (this.listener != null) {
            removeDrawerListener(this.listener);
        }
        this.listener = listener;
        addDrawerListener(listener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes to the listener first. Only when it declines does the drawer handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null && listener.onBackPressed(this)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
