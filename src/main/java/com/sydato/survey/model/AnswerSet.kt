package com.sydato.survey.model

import com.google.gson.annotations.SerializedName

/**
 * Maps a submitted set of user answers to JSON field names, tying it to a survey, survey version
 * and object. It also carries the score and possible points; id is nullable.
 */
data class AnswerSet(
        @SerializedName("id") val id: Int?,
        @SerializedName("content_type") val contentType: String,
        @SerializedName("object_id") val objectId: Int,
        @SerializedName("survey") val surveyId: Int,
        @SerializedName("survey_version_number") val surveyVersion: Int,
        @SerializedName("completed_at") val completedTimestamp: Long,
        @SerializedName("answers") val userAnswers: List<UserAnswer>,
        @SerializedName("score") val score: Int,
        @SerializedName("possible_points") val possible_points: Int
)
