/*
 * Holds the correct choice ids for one question, with JSON field names mapped for Gson.
 */
package com.sydato.survey.model

import com.google.gson.annotations.SerializedName

class AnswerKey {

    @SerializedName("question_uuid")
    var uuid: String = ""

    @SerializedName("correct_answers")
    var multipleChoiceAnswerIds: List<String> = emptyList()

    @SerializedName("question_type")
    var questionType: String? = null

    /**
     * No-arg form leaves uuid empty and the answer list empty.
     */
    constructor()

    constructor(uuid: String, questionType: String?, multipleChoiceAnswerIds: List<String>) {
        this.uuid = uuid
        this.questionType = questionType
        this.multipleChoiceAnswerIds = multipleChoiceAnswerIds
    }

    /**
     * Wraps a single correct id into a one-element list.
     */
    constructor(uuid: String, questionType: String?, multipleChoiceAnswerId: String) {
        this.uuid = uuid
        this.questionType = questionType
        this.multipleChoiceAnswerIds = listOf(multipleChoiceAnswerId)
    }
}
