/*
 * Toggles two groups of views between VISIBLE and GONE from a compound button's checked state. The
 * Builder fills the groups and can apply a button's current state at build time. To follow later
 * changes, the caller must still set the listener on the button.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/** Shows some views while a switch is on and others while it is off. */
public class OnCheckedChangedVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public static class Builder {
        /**
         * The Builder writes straight into the listener's private lists, which the nested class
         * can reach.
         */
        private final OnCheckedChangedVisibilityListener listener = new OnCheckedChangedVisibilityListener();
        private CompoundButton initial;

        public Builder showWhenTrue(View view) {
            listener.whenTrue.add(view);
            return this;
        }

        public Builder showWhenFalse(View view) {
            listener.whenFalse.add(view);
            return this;
        }

        /** Sets the views for the button's state now, not only when it changes. */
        public Builder notifyInitialState(CompoundButton button) {
            initial = button;
            return this;
        }

        /**
         * The initial state is applied here, after every view has been added, so
         * notifyInitialState may come before or after showWhenTrue and showWhenFalse.
         */
        public OnCheckedChangedVisibilityListener build() {
            if (initial != null) {
                listener.onCheckedChanged(initial, initial.isChecked());
            }
            return listener;
        }
    }

    private final List<View> whenTrue = new ArrayList<>();
    private final List<View> whenFalse = new ArrayList<>();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (View view : whenTrue) {
            view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
        for (View view : whenFalse) {
            view.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }
}
