package com.sydato.android.app.activity.tour;

/** A page of the tour's navigation: its item (a stop, or the tour) and its kind. */
public class NavigationPage<T> {

    /**
     * The page's type. NavigationPagerAdapter inflates a different view for each one.
     */
    public static final int ENROUTE = 0;
    public static final int STOP = 1;
    public static final int CONCLUSION = 2;

    final T item;
    final int type;

    public NavigationPage(T item, int type) {
        this.item = item;
        this.type = type;
    }
}
