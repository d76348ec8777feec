package com.sydato.android.controller

/** Taps on the profile's images. */
interface ProfileImagesListener {
    /**
     * Called on a tap on the profile's avatar image.
     */
    fun onAvatarClicked()
}
