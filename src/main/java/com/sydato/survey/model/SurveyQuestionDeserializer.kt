/*
 * Gson deserializer that picks the concrete Question subclass from each object's question_type
 * string, then hands the same object back to the context to parse as that class. Free response,
 * slider and grid map directly to one class each. A multiple choice object is first parsed with a
 * plain Gson instance as a base MultipleChoiceQuestion to read its list and selection flags, then
 * parsed again as the matching subtype. Any other type string throws.
 */
package com.sydato.survey.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sydato.survey.model.question.FreeResponseQuestion
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceDropdownQuestion
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.model.question.SlidingScaleQuestion

import java.lang.reflect.Type

class SurveyQuestionDeserializer : JsonDeserializer<Question> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?,
                             context: JsonDeserializationContext?): Question {
        // A null element fails here, and the object must carry a question_type primitive.
        val `object` = json!!.asJsonObject
        val prim = `object`.getAsJsonPrimitive("question_type")
        val questionType = prim.asString
        return if (questionType == Question.Type.FREE_RESPONSE.type) {
            context!!.deserialize(`object`, FreeResponseQuestion::class.java)
        } else if (questionType == Question.Type.SLIDER.type) {
            context!!.deserialize(`object`, SlidingScaleQuestion::class.java)
        } else if (questionType == Question.Type.MULTIPLE_CHOICE.type) {
            getAsMultipleChoiceQuestionSubtype(context!!, `object`)
        } else if (questionType == Question.Type.GRID.type) {
            context!!.deserialize(`object`, GridQuestion::class.java)
        } else {
            throw RuntimeException("\"type\" does not match any value in Question's Type enum")
        }
    }

    private fun getAsMultipleChoiceQuestionSubtype(context: JsonDeserializationContext,
                                                   `object`: JsonObject): MultipleChoiceQuestion {
        // A fresh Gson with no custom adapters parses the base class only to read the flags that
        // choose the subtype.
        val multipleChoiceQuestion = Gson().fromJson(`object`, MultipleChoiceQuestion::class.java)

        // List types split on single versus multiple selection, and non-list types become
        // dropdowns.
        return if (multipleChoiceQuestion.isListType) {
            if (multipleChoiceQuestion.isSingleSelection) {
                context.deserialize(`object`, MultipleChoiceListQuestion.SingleSelectionQuestion::class.java)
            } else {
                context.deserialize(`object`, MultipleChoiceListQuestion.MultipleSelectionQuestion::class.java)
            }
        } else {
            context.deserialize(`object`, MultipleChoiceDropdownQuestion::class.java)
        }
    }

}
