/*
 * Base model for survey questions: Gson fills the common JSON fields. Subclasses override
 * getValidator and getHeaderDetailText to supply type-specific answer checking and header text.
 * The uuid also serves as the SurveyItem identifier.
 */
package com.sydato.survey.model.question

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.SurveyAnswerValidator

open class Question(
    @field:SerializedName("id") var id: Int,
    @field:SerializedName("rank") var rank: Int,
    @field:SerializedName("uuid") var uuid: String,
    @field:SerializedName("question_type") var type: String,
    @field:SerializedName("text") var text: TranslatableField,
    @field:SerializedName("requires_answer") var requiresAnswer: Boolean,
    @field:SerializedName("point_value") var pointValue: Int) : SurveyItem() {

    override fun getUUID(): String {
        return uuid
    }

    /**
     * Resolved on every read through getWithDefaultLocale and never cached.
     */
    val questionText: String
        get() = text.getWithDefaultLocale()

    var shouldShowPointValue: Boolean = false

    var questionNumber: String = ""

    /**
     * The default validator and empty header are used by every question kind that does not
     * override them, such as SlidingScaleQuestion.
     */
    open fun getValidator(viewModels: Map<String, SurveyItemViewModel>): SurveyAnswerValidator {
        return SurveyAnswerValidator()
    }

    open fun getHeaderDetailText(context: Context): String {
        return ""
    }

    enum class Type(val type: String) {
        SLIDER("sliding-scale"),
        FREE_RESPONSE("free-response"),
        GRID("grid"),
        MULTIPLE_CHOICE("multiple-choice");
    }

}
