package com.sydato.android.app.activity.tour;

/** A page of the tour's navigation: on the way to a stop, at a stop, or the tour's conclusion. */
public interface NavigationPageView {

    /** The page shows. */
    void onPageSelected();

    /** The user moves on from the page. */
    void onNextPage();

    /** The user skips to a stop from the page. */
    void onSkipToStop();

    /**
     * The adapter sets this on every page it creates, before adding the page to the pager.
     */
    void setNavigationPageClickListener(NavigationPageClickListener listener);
}
