/*
 * Plays audio feedback by starting the given MediaPlayer, which the caller supplies already
 * prepared.
 */
package com.sydato.android.session_verification.util

import android.media.MediaPlayer

import com.sydato.common.presenter_utils.AudioFeedback

class MediaPlayerAudioFeedback(private val mediaPlayer: MediaPlayer) : AudioFeedback {

    override fun play() {
        mediaPlayer.start()
    }
}
