/*
 * Holds one user's answer to a question, serialized by Gson under snake_case field names. Choice
 * answers fill multipleChoiceAnswerIds, while free text and slider values go in answer. Each
 * constructor sets one of the two and leaves the other at its empty default.
 */
package com.sydato.survey.model

import com.google.gson.annotations.SerializedName

class UserAnswer {
    @SerializedName("question_uuid")
    var uuid: String = ""
    @SerializedName("answer")
    var answer: String = ""
    @SerializedName("multi_choice_answer_ids")
    var multipleChoiceAnswerIds: List<Int> = emptyList()
    @SerializedName("question_type")
    var questionType: String? = null

    constructor()

    /**
     * Wraps a single selected id as a one-element list.
     */
    constructor(uuid: String, questionType: String?, multipleChoiceAnswerId: Int) : this() {
        this.uuid = uuid
        this.questionType = questionType
        this.multipleChoiceAnswerIds = listOf(multipleChoiceAnswerId)
    }

    constructor(uuid: String, questionType: String?, multipleChoiceAnswerIds: List<Int>) : this() {
        this.uuid = uuid
        this.questionType = questionType
        this.multipleChoiceAnswerIds = multipleChoiceAnswerIds
    }

    constructor(uuid: String, questionType: String, answer: String) : this() {
        this.uuid = uuid
        this.questionType = questionType
        this.answer = answer
    }
}
