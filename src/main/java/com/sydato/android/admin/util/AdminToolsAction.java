package com.sydato.android.admin.util;

import android.content.Context;

/** A row of the admin tools: its title and subtitle, and what a tap on it does. */
public abstract class AdminToolsAction {

    private final String title;
    private final String subtitle;

    /**
     * The subtitle may be null, in which case the row hides its line.
     */
    public AdminToolsAction(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * c is the context of the tapped row. Subclasses start their screen from it.
     */
    public abstract void launchAction(Context c);
}
