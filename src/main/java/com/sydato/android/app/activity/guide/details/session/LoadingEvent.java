package com.sydato.android.app.activity.guide.details.session;

/** A screen part started or finished loading; the guide's screen shows its loading overlay meanwhile. */
public class LoadingEvent {

    private final boolean loading;

    /**
     * This is true when the part starts loading and false when it finishes.
     */
    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
