/*
 * Models a grid question whose JSON holds a list of nested sub-questions. It builds a
 * GridValidator from itself and the view-model map. Its header text formats a position against the
 * sub-question count.
 */
package com.sydato.survey.model.question

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.R
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.GridValidator
import com.sydato.survey.validator.SurveyAnswerValidator

class GridQuestion(
    id: Int,
    rank: Int,
    uuid: String,
    type: String,
    text: TranslatableField,
    requiresAnswer: Boolean,
    pointValue: Int,
    @field:SerializedName("questions") val questions: List<Question>) : Question(id, rank, uuid, type, text, requiresAnswer, pointValue) {

    override fun getHeaderDetailText(context: Context): String {
        // The default header counts from 1. For example, with three sub-questions the string is
        // formatted with 1 and 3.
        return getHeaderDetailText(context, 1)
    }

    override fun getValidator(viewModels: Map<String, SurveyItemViewModel>): SurveyAnswerValidator {
        return GridValidator(this, viewModels)
    }

    fun getHeaderDetailText(context: Context, index: Int) : String {
        return context.getString(R.string.SURVEY_GRID_HEADER_TEXT, index, questions.size)
    }

}
