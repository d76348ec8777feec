package com.sydato.survey.view

/** What the survey's footer is told: the submit button, and the keyboard shown or hidden. */
interface ProgressFooterInteractionListener {
    fun onSubmitButtonClicked()
    /**
     * Deployed means shown; onKeyboardDismissed is its counterpart.
     */
    fun onKeyboardDeployed()
    fun onKeyboardDismissed()
}
