/*
 * Survey item that carries only translatable text; its UUID is always empty.
 */
package com.sydato.survey.model

import com.sydato.models.TranslatableField

class Description(val text: TranslatableField): SurveyItem() {
    override fun getUUID(): String = ""
}
