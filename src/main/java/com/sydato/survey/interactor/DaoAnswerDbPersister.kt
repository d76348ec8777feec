/*
 * Stores and reads survey answers in a local database through a DAO that is opened when the object
 * is built. Every query is narrowed by the constructor's contentType and objectId. The
 * single-answer methods also filter by the constructor's surveyId and the question UUID, so these
 * four values together pick out one stored answer.
 */
package com.sydato.survey.interactor

import android.content.Context

import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.SurveyAnswer
import com.sydato.persistence.SurveyAnswerDao
import com.sydato.survey.listener.AnswerDbPersister

class DaoAnswerDbPersister (
    val context: Context,
    private val surveyId: Int,
    val contentType: String,
    val objectId: Int
): AnswerDbPersister {

    /**
     * A new app session is opened once per instance, and its DAO is reused by every method below.
     */
    val dao: SurveyAnswerDao =
        GuidebookDatabase(context).newAppSession().surveyAnswerDao!!

    override fun clearAnswer(questionUUID: String) {
        dao.queryBuilder().where(
            SurveyAnswerDao.Properties.SurveyId.eq(surveyId),
            SurveyAnswerDao.Properties.QuestionUUID.eq(questionUUID),
            SurveyAnswerDao.Properties.ContentType.eq(contentType),
            SurveyAnswerDao.Properties.ObjectId.eq(objectId)
        ).unique()?.let {
            dao.deleteByKey(it.id)
        }
    }

    /**
     * Deletes, row by row, whatever getAnswersForSurvey returns, so it uses the surveyId argument
     * rather than the constructor's, yet stays limited to this contentType and objectId.
     */
    override fun clearAnswersForSurvey(surveyId: Int) {
        getAnswersForSurvey(surveyId).forEach {
            dao.deleteByKey(it.id)
        }
    }

    override fun getAnswersForSurvey(surveyId: Int): MutableList<SurveyAnswer> {
        return dao.queryBuilder().where(
            SurveyAnswerDao.Properties.SurveyId.eq(surveyId),
            SurveyAnswerDao.Properties.ContentType.eq(contentType),
            SurveyAnswerDao.Properties.ObjectId.eq(objectId)
        ).list()
    }

    override fun persistAnswer(questionUUID: String, questionType: String, surveyVersion: Int, answer: String) {
        var surveyAnswer = dao.queryBuilder().where(
            SurveyAnswerDao.Properties.SurveyId.eq(surveyId),
            SurveyAnswerDao.Properties.QuestionUUID.eq(questionUUID),
            SurveyAnswerDao.Properties.ContentType.eq(contentType),
            SurveyAnswerDao.Properties.ObjectId.eq(objectId)
        ).unique()
        // Only a new row gets its identifying fields, survey version and question type; an
        // existing row keeps the values it was first saved with, and only its answer text changes
        // before insertOrReplace writes it back.
        if (surveyAnswer == null) {
            surveyAnswer = SurveyAnswer()
            surveyAnswer.surveyId = surveyId
            surveyAnswer.surveyVersion = surveyVersion
            surveyAnswer.questionUUID = questionUUID
            surveyAnswer.contentType = contentType
            surveyAnswer.objectId = objectId
            surveyAnswer.questionType = questionType
        }

        surveyAnswer.answer = answer
        dao.insertOrReplace(surveyAnswer)
    }

}
