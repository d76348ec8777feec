/*
 * Maps a whole survey, its guide, questions and assessment flags to JSON field names.
 * submissionRuleType stays a raw String, so matching it to a SubmissionRuleType means comparing it
 * with a constant's type value.
 */
package com.sydato.survey.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.question.Question

/**
 * Model for an entire Survey.
 */
data class SurveyData(
        @SerializedName("id") val id: Int,
        @SerializedName("guide") val surveyGuideInfo: SurveyGuideInfo,
        @SerializedName("name") val name: TranslatableField,
        @SerializedName("description") val description: TranslatableField,
        @SerializedName("submission_rule_type") val submissionRuleType: String,
        @SerializedName("user_login_required") val userLoginRequired: Boolean,
        @SerializedName("version_number") val version: Int,
        @SerializedName("questions") val questions: List<Question>,
        @SerializedName("is_assessment") val isAssessment: Boolean,
        @SerializedName("show_answer_key") val showAnswerKey: Boolean,
        @SerializedName("questions_have_points") val questionsHavePoints: Boolean,
        @SerializedName("show_total_score") val showTotalScore: Boolean
) {

    /**
     * These are declared in the body, so data-class equals, hashCode, toString and copy ignore
     * them; copy() resets both to 0.
     */
    var score = 0
    var possible_points = 0

    enum class SubmissionRuleType(val type: String) {
        SINGLE("single-submission"),
        MULTIPLE("multiple-submission"),
        CAN_REVISE_SUBMISSION("revisions-allowed");
    }

}
