/*
 * Wraps ViewPager so that a flag can block its touch handling while nextPage still moves it from
 * code.
 */
package com.sydato.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A view pager whose swiping can be turned off, so that only the app moves it on. */
public class DisableableViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void nextPage() {
        // Moves one page forward whatever the flag is set to.
        setCurrentItem(getCurrentItem() + 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled the pager neither intercepts nor handles touches, so a swipe cannot
        // change the page, but child views still receive their events.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }
}
