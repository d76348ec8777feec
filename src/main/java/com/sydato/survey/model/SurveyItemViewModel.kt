/*
 * Wraps one survey question with the user's answer and an optional answer key, and derives the
 * answer's state from them. The answered, in-progress and answer-key checks go to an optional
 * validator and read false until one is set. isAnswerKey compares the answer with the key by
 * question type and does not use the validator.
 */
package com.sydato.survey.model

import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.SurveyAnswerValidator

class SurveyItemViewModel(
        val question: Question,
        var answer: UserAnswer?,
        var answerKey: AnswerKey?
) {

    var isChild: Boolean = false
    var isBranched: Boolean = false

    /**
     * This is the last position that was visible.
     */
    var lastViewedChildPosition: Int = 0

    var validator: SurveyAnswerValidator? = null

    fun fulfillsRequirements(): Boolean {
        // Optional questions always pass, while required ones pass only when the validator accepts
        // the answer.
        return !question.requiresAnswer || question.requiresAnswer && isAnswered
    }

    val isViewingAnswersKey: Boolean
        get() = validator?.validateAnswerKey(answerKey) ?: false

    val isAnswered: Boolean
        get() = validator?.validateAnswer(answer) ?: false

    val isInprogressAnswer: Boolean
        get() = validator?.validateInprogressAnswer(answer) ?: false

    val isAnswerKey: Boolean
        get() {
            val localAnswer = answer ?: return false
            val localAnswerKey = answerKey ?: return false
            // A null or empty key list counts as a match, but a missing answer or key does not.
            val answerKeyList = localAnswerKey.multipleChoiceAnswerIds ?: return true

            if (answerKeyList.isEmpty()) {
                return true
            }

            var matchesFreeform = false
            var matchesGridAnswerList = false
            var matchesSlider = false
            var matchesMultipleChoiceAnswerKeyList = false

            if (localAnswer.questionType.equals(Question.Type.FREE_RESPONSE.type)) {
                matchesFreeform = localAnswer.answer.isNotEmpty()
            } else if (localAnswer.questionType.equals(Question.Type.GRID.type)) {
                // A grid answer matches if any selected id, as a string, appears in the key.
                matchesGridAnswerList = !answerKeyList.intersect(localAnswer.multipleChoiceAnswerIds.map { it.toString() }).isEmpty()
            } else if (localAnswer.questionType.equals(Question.Type.SLIDER.type)) {
                matchesSlider = answerKeyList.contains(localAnswer.answer)
            } else {
                // Other types need equal counts and every key id among the selected ids, so key
                // [1,2] matches answer [2,1] but not [1].
                if (answerKeyList.size == localAnswer.multipleChoiceAnswerIds.size) {
                    matchesMultipleChoiceAnswerKeyList = answerKeyList.intersect(localAnswer.multipleChoiceAnswerIds.map { it.toString() }).size == answerKeyList.size
                }
            }


            return matchesFreeform || matchesGridAnswerList || matchesSlider || matchesMultipleChoiceAnswerKeyList
        }
}
