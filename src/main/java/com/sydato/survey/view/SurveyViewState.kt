/*
 * Holds the survey screen's current state, notifies one registered listener when it changes, and
 * maps each state to the screen parts that should be visible.
 */
package com.sydato.survey.view

class SurveyViewState {

    interface ViewStateChangedListener {
        fun onViewStateChanged()
    }

    /**
     * The listener fires only when the new value differs from the old one; assigning the same
     * state does nothing, and refresh() forces a notification.
     */
    var state: ViewStateEnum? = null
        set(value) {
            if (field != value) {
                field = value
                stateChangedListener?.onViewStateChanged()
            }
        }

    /**
     * Only one listener is kept, and setListener replaces any earlier one.
     */
    private var stateChangedListener: ViewStateChangedListener? = null

    fun refresh() {
        stateChangedListener?.onViewStateChanged()
    }

    fun setListener(listener: ViewStateChangedListener) {
        stateChangedListener = listener
    }

    fun shouldShowDisabledCard() = state == ViewStateEnum.SUBMISSIONS_DISABLED

    /**
     * The footer and the question cards are shown for exactly the same three states.
     */
    fun shouldShowFooter() = state == ViewStateEnum.IN_PROGRESS || state == ViewStateEnum.VIEWING_ANSWERS || state == ViewStateEnum.VIEWING_CORRECT_ANSWERS

    fun shouldShowLoadingOverlay() = state == ViewStateEnum.LOADING

    fun shouldShowLoginEmptyState() = state == ViewStateEnum.UNAUTHORIZED

    fun shouldShowOutdatedDialog() = state == ViewStateEnum.OUTDATED

    fun shouldShowQuestionCards() = state == ViewStateEnum.IN_PROGRESS || state == ViewStateEnum.VIEWING_ANSWERS || state == ViewStateEnum.VIEWING_CORRECT_ANSWERS

    fun shouldShowSubmittedCard() = state == ViewStateEnum.SUBMITTED

    fun shouldShowUnknownErrorState() = state == ViewStateEnum.UNKNOWN_ERROR

    /**
     * Each constant carries a fixed integer code from 0 to 8.
     */
    enum class ViewStateEnum(val state: Int) {
        LOADING(0),
        IN_PROGRESS(1),
        VIEWING_ANSWERS(2),
        SUBMITTED(3),
        UNAUTHORIZED(4),
        OUTDATED(5),
        SUBMISSIONS_DISABLED(6),
        VIEWING_CORRECT_ANSWERS(7),
        UNKNOWN_ERROR(8)
    }
}
