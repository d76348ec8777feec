/*
 * Holds the deserialized fields shared by every multiple-choice question and copies them into the
 * display- and selection-specific subclasses through the copy constructor. Display and selection
 * types stay raw JSON strings. They are compared with the enum values only when isListType or
 * isSingleSelection is read.
 */
package com.sydato.survey.model.question

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.Choice

open class MultipleChoiceQuestion(
    id: Int,
    rank: Int,
    uuid: String,
    type: String,
    text: TranslatableField,
    requiresAnswer: Boolean,
    pointValue: Int,
    @field:SerializedName("display_type") var displayType: String,
    @field:SerializedName("selection_type") var selectionType: String,
    @field:SerializedName("choices") var choices: List<Choice>,
    @field:SerializedName("num_required_answers") var numRequiredAnswers: Int,
    @field:SerializedName("require_exact_number_of_answers") var requireExactNumOfAnswers: Boolean) : Question(id, rank, uuid, type, text, requiresAnswer, pointValue) {

    /**
     * Passes the same references, so the new question shares the source's choices list and
     * TranslatableField rather than duplicating them.
     */
    constructor(question: MultipleChoiceQuestion) : this(question.id, question.rank, question.uuid, question.type, question.text, question.requiresAnswer, question.pointValue, question.displayType, question.selectionType, question.choices, question.numRequiredAnswers, question.requireExactNumOfAnswers) {}

    enum class SelectionType(val type: String) {
        SINGLE("single-answer"),
        MULTIPLE("multiple-answer");
    }

    enum class DisplayType(val type: String) {
        LIST("list-display"),
        DROPDOWN("drop-down-display");
    }

    /**
     * Any display string other than the list value, including an unknown one, reads as false.
     */
    val isListType: Boolean
        get() = displayType == DisplayType.LIST.type

    val isSingleSelection: Boolean
        get() = selectionType == SelectionType.SINGLE.type

}
