package com.sydato.common.presenter_utils

/** A sound that tells the user how an action went. */
interface AudioFeedback {
    /**
     * Starts the sound. What it sounds like is up to the implementation.
     */
    fun play()
}
