/*
 * Splits list-displayed multiple-choice questions into single- and multiple-selection kinds, each
 * built by copying an existing MultipleChoiceQuestion. Only the multiple-selection kind adds
 * behaviour: a header stating the required answer count, and a MultipleSelectionValidator.
 */
package com.sydato.survey.model.question

import android.content.Context
import com.sydato.survey.R
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.MultipleSelectionValidator
import com.sydato.survey.validator.SurveyAnswerValidator

open class MultipleChoiceListQuestion(question: MultipleChoiceQuestion) : MultipleChoiceQuestion(question) {

    class SingleSelectionQuestion(question: MultipleChoiceQuestion) : MultipleChoiceListQuestion(question)

    class MultipleSelectionQuestion(question: MultipleChoiceQuestion) : MultipleChoiceListQuestion(question) {

        override fun getHeaderDetailText(context: Context): String {
            // Exact-count wording takes precedence over minimum wording. For example,
            // numRequiredAnswers 2 with requireExactNumOfAnswers false gives the minimum text.
            // With 0 and no exact flag, it falls back to the base header, which is empty.
            return if (requireExactNumOfAnswers) {
                context.getString(R.string.SURVEY_MULTIPLE_CHOICE_EXACT_HEADER_TEXT, numRequiredAnswers)
            } else if (numRequiredAnswers > 0) {
                context.getString(R.string.SURVEY_MULTIPLE_CHOICE_MIN_HEADER_TEXT, numRequiredAnswers)
            } else {
                super.getHeaderDetailText(context)
            }
        }

        override fun getValidator(viewModels: Map<String, SurveyItemViewModel>): SurveyAnswerValidator {
            return MultipleSelectionValidator(this)
        }

    }

}
