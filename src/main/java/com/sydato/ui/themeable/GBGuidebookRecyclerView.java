package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBGuidebookRecyclerView extends GuidebookRecyclerView {

    /**
     * Layout-only, like GuidebookRecyclerView, which has no context-only constructor.
     */
    public GBGuidebookRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
