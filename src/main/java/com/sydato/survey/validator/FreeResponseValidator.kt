/*
 * Accepts a free-text answer only when the base null check passes and its text contains at least
 * one non-whitespace character.
 */
package com.sydato.survey.validator

import com.sydato.survey.model.UserAnswer

class FreeResponseValidator : SurveyAnswerValidator() {

    override fun validateAnswer(answer: UserAnswer?): Boolean =
            when {
                super.validateAnswer(answer) -> !answer!!.answer.isBlank() // answers may not be blank
                else -> false
            }

}
