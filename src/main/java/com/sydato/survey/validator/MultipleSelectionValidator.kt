/*
 * Checks multiple-choice selections against the question's count rule. A final answer must meet
 * the required count, either at least that many or exactly that many. An in-progress answer is
 * flagged while some choices, but too few, are picked.
 */
package com.sydato.survey.validator

import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.MultipleChoiceListQuestion

class MultipleSelectionValidator(val question: MultipleChoiceListQuestion) : SurveyAnswerValidator() {

    override fun validateAnswer(answer: UserAnswer?): Boolean =
            when {
                // Example with numRequiredAnswers 3: when the count is not exact, 3 or 4
                // selections pass and 2 fail; when it is exact, only 3 passes. A required count of
                // 0 that is not exact accepts any selection, while an exact count of 0 needs an
                // empty list.
                super.validateAnswer(answer) -> {
                    val selectedAnswers = answer!!.multipleChoiceAnswerIds
                    (!question.requireExactNumOfAnswers && 0 == question.numRequiredAnswers) ||
                    (!question.requireExactNumOfAnswers && question.numRequiredAnswers > 0 && selectedAnswers.size >= question.numRequiredAnswers) ||
                            (question.requireExactNumOfAnswers && selectedAnswers.size == question.numRequiredAnswers)
                }
                else -> false
            }

    /**
     * The base class always returns false here, so the else branch decides. With 3 required, 1 or
     * 2 picks give true, while 0 picks or 3 picks give false.
     */
    override fun validateInprogressAnswer(answer: UserAnswer?): Boolean =
            when {
                super.validateInprogressAnswer(answer) -> true
                else -> {
                    answer?.let {
                        val selectedAnswers = answer.multipleChoiceAnswerIds
                        selectedAnswers.isNotEmpty() && selectedAnswers.size < question.numRequiredAnswers
                    }
                    ?: false
                }
            }
}
