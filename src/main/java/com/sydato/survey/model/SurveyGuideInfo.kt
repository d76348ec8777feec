package com.sydato.survey.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField

/**
 * Nested model for the Guide that a Survey belongs to.
 */
data class SurveyGuideInfo(
        @SerializedName("id") val id: Double,
        @SerializedName("name") val name: TranslatableField,
        @SerializedName("raw_icon") val rawIcon: String,
        @SerializedName("owner") val owner: Double
)
