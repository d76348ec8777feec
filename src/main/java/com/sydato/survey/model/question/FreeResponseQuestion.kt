/*
 * Models a free-response survey question that Gson deserializes. It adds the display_type JSON key
 * to the shared Question fields, and it always returns a new FreeResponseValidator for answer
 * checking.
 */
package com.sydato.survey.model.question

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.FreeResponseValidator
import com.sydato.survey.validator.SurveyAnswerValidator

class FreeResponseQuestion(
    id: Int,
    rank: Int,
    uuid: String,
    type: String,
    text: TranslatableField,
    requiresAnswer: Boolean,
    pointValue: Int,
    @field:SerializedName("display_type") val displayType: String) : Question(id, rank, uuid, type, text, requiresAnswer, pointValue) {

    /**
     * These are the known display_type strings. displayType itself stays a raw String, so any
     * other value is kept unchanged.
     */
    enum class DisplayType(val type: String) {
        SHORT("short-text"),
        LONG("long-text");
    }

    override fun getValidator(viewModels: Map<String, SurveyItemViewModel>): SurveyAnswerValidator {
        return FreeResponseValidator()
    }

}
