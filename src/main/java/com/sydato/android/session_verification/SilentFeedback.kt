package com.sydato.android.session_verification

import com.sydato.common.presenter_utils.AudioFeedback

/** Feedback that makes no sound. */
class SilentFeedback : AudioFeedback {

    /**
     * Does nothing on purpose, so verification makes no sound.
     */
    override fun play() {
    }
}
