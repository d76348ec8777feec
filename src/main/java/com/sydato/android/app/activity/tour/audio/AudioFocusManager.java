package com.sydato.android.app.activity.tour.audio;

import android.content.Context;
import android.media.AudioManager;

/** Asks for and gives back the audio focus for music playback; the listener hears its changes. */
public class AudioFocusManager {

    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener listener;

    public AudioFocusManager(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    /** Whether the focus was granted. */
    public boolean requestFocus() {
        // Asks for lasting focus on the music stream; any result other than granted, such as
        // failed, returns false.
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        // Focus is given back for the same listener that was passed to the request.
        audioManager.abandonAudioFocus(listener);
    }
}
