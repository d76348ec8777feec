package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

/** A row that can be checked: its drawables take the checked state. */
public class RelativeLayoutWithCheckedState extends ChameleonGBRelativeLayout {

    private static final int[] CHECKED = {android.R.attr.state_checked};

    private boolean checked;

    public RelativeLayoutWithCheckedState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            // Only a real change rebuilds the drawable state.
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot for the checked state. Unused slots are left 0.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            // the state set ends in the free slot asked for
            for (int i = 0; i < state.length; i++) {
                if (state[i] == 0) {
                    state[i] = CHECKED[0];
                    break;
                }
            }
        }
        return state;
    }
}
