/*
 * Treats a grid question as answered only when every row question has a view model that holds a
 * non-null answer.
 */
package com.sydato.survey.validator

import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.GridQuestion

class GridValidator(val question: GridQuestion,
                    private val viewModels: Map<String, SurveyItemViewModel>) : SurveyAnswerValidator() {

    /**
     * Ignores the answer argument entirely. A row with no entry in viewModels fails the check, and
     * an empty row list passes.
     */
    override fun validateAnswer(answer: UserAnswer?): Boolean {
        for (rowQuestion in question.questions) {
            val viewModel = viewModels[rowQuestion.uuid]

            if (viewModel?.answer == null) return false
        }
        return true
    }
}
