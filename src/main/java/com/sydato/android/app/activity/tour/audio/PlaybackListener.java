package com.sydato.android.app.activity.tour.audio;

/** Hears the player's playback state (a {@link android.support.v4.media.session.PlaybackStateCompat} state). */
public interface PlaybackListener {

    /**
     * state is one of PlaybackStateCompat's STATE_ constants, such as STATE_PLAYING.
     */
    void onPlaybackStatusChanged(int state);
}
