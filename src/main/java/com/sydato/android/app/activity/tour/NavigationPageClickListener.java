package com.sydato.android.app.activity.tour;

/** Hears a page's "next" (or "done") button. */
public interface NavigationPageClickListener {

    /**
     * The adapter sets this on every page, the conclusion included.
     */
    void onNextClicked();
}
