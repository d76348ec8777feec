package com.sydato.survey.listener

import com.sydato.persistence.SurveyAnswer

/** Keeps the answers of a survey being taken (its draft). */
interface AnswerDbPersister {
    fun clearAnswer(questionUUID: String)
    /**
     * Removes a survey's whole draft, whereas clearAnswer removes the answer to one question.
     */
    fun clearAnswersForSurvey(surveyId: Int)
    fun getAnswersForSurvey(surveyId: Int): MutableList<SurveyAnswer>
    fun persistAnswer(questionUUID: String, questionType: String, surveyVersion: Int, answer: String)
}
