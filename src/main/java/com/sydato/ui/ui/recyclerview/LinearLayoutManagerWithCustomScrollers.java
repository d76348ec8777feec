package com.sydato.ui.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list's layout manager that can put a row at the top at once. */
public class LinearLayoutManagerWithCustomScrollers extends LinearLayoutManager {

    public LinearLayoutManagerWithCustomScrollers(Context context) {
        super(context);
    }

    public void snapToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }
}
