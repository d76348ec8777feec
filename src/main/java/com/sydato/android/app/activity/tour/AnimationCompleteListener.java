package com.sydato.android.app.activity.tour;

/** Hears that the map's zoom to the next stop ended. */
public interface AnimationCompleteListener {

    /**
     * Called once the zoom has ended.
     */
    void mapZoomAnimationComplete();
}
