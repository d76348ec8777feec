/*
 * A sliding-scale question with integer bounds and optional end labels read from JSON. It keeps
 * the base validator and the empty header.
 */
package com.sydato.survey.model.question

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField

class SlidingScaleQuestion(
    id: Int,
    rank: Int,
    uuid: String,
    type: String,
    text: TranslatableField,
    requiresAnswer: Boolean,
    pointValue: Int,
    @field:SerializedName("scale_min_value") val scaleMin: Int,
    @field:SerializedName("scale_max_value") val scaleMax: Int,
    @field:SerializedName("scale_min_label") val scaleMinLabel: String,
    @field:SerializedName("scale_max_label") val scaleMaxLabel: String) : Question(id, rank, uuid, type, text, requiresAnswer, pointValue) {

    fun hasLabels(): Boolean {
        // The labels count only as a pair: if either one is empty, the scale is treated as having
        // no labels.
        return scaleMinLabel.isNotEmpty() && scaleMaxLabel.isNotEmpty()
    }

}
