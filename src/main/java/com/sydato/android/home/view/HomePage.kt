package com.sydato.android.home.view

/** A page of the home screen: it hears when it shows or hides and when the keyboard comes up, and may take the back press. */
interface HomePage {
    /**
     * Called each time the page is shown.
     */
    fun onPageVisible()

    fun onPageHidden()

    /** Whether the page went back within itself. */
    fun onBackPressed(): Boolean

    fun onKeyboardDeployed()

    fun onKeyboardDismissed()
}
