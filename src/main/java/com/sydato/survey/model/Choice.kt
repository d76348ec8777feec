package com.sydato.survey.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.question.Question

/**
 * One selectable option of a question, with translatable text, a rank, and the questions nested
 * under question_branch.
 */
data class Choice(
        @SerializedName("id") val id: Int,
        @SerializedName("text") val text: TranslatableField,
        @SerializedName("question_branch") val questionBranch: List<Question>,
        @SerializedName("rank") val rank: Int
)
