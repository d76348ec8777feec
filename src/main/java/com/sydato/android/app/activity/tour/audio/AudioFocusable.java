package com.sydato.android.app.activity.tour.audio;

/** Hears when the player gains or loses the audio focus. */
public interface AudioFocusable {

    /**
     * A focus change is reported through one of these two calls.
     */
    void onGainedAudioFocus();

    void onLostAudioFocus();
}
