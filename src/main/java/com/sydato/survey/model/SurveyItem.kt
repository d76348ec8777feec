package com.sydato.survey.model

/** A row of a survey: its description or a question, known by its UUID. */
abstract class SurveyItem {
    /**
     * The only member, so each subclass decides where its UUID comes from.
     */
    abstract fun getUUID(): String
}
