/*
 * Base validator where answers and keys pass when they are non-null and no answer counts as in
 * progress. Subclasses call these checks before their own rules.
 */
package com.sydato.survey.validator

import com.sydato.survey.model.AnswerKey
import com.sydato.survey.model.UserAnswer

open class SurveyAnswerValidator {

    open fun validateInprogressAnswer(answer: UserAnswer?): Boolean = false

    open fun validateAnswer(answer: UserAnswer?): Boolean = answer != null
    open fun validateAnswerKey(key: AnswerKey?): Boolean = key != null
}
