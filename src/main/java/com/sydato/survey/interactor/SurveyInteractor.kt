/*
 * Drives the data flow of a survey screen. It fetches the survey list and finds the matching
 * survey's metadata. It then loads that survey's definition and either the user's past answer set
 * or the answer keys, and it can submit a new answer set; each outcome is reported through
 * Listener callbacks instead of return values. Draft answers are kept locally through
 * AnswerDbPersister, tagged with the survey version, and cleared on a version change, on a 409 at
 * submission, or after a successful submit. surveyData is set only inside getSurveyData's success
 * callback, so the answer fetching, submitting and persisting methods must run after it, or their
 * !! dereference throws.
 */
package com.sydato.survey.interactor

import com.sydato.models.PaginatedResponse
import com.sydato.survey.listener.AnswerDbPersister
import com.sydato.survey.model.AnswerKey
import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.SurveyMetadata
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.Question
import com.sydato.survey.network.SurveyAPI
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * contentType and objectId identify what the answers belong to. They are sent both when the answer
 * set is fetched and when it is submitted.
 */
public class SurveyInteractor(val api: SurveyAPI, val dbPersister: AnswerDbPersister,
                              val contentType: String, val objectId: Int) {

    /**
     * Null until getSurveyData succeeds. Its score and possible_points are later overwritten with
     * server values by fetchUserAnswers and submitSurvey.
     */
    var surveyData: SurveyData? = null

    /**
     * Every callback is invoked with ?., so results that arrive while this is null are dropped
     * without notice.
     */
    public var listener: SurveyInteractor.Listener? = null

    public interface Listener {
        fun onPastSubmissionFound()
        fun onSurveyFetched(isViewingAnswers: Boolean, isViewingAnswersKey: Boolean)
        fun onUserUnauthorized()
        fun onSurveyVersionChanged()
        fun onAnswersFetched(userAnswers: List<UserAnswer>, isViewingAnswers: Boolean, isViewingAnswersKey: Boolean, answerSetId: Int)
        fun onFirstSurveyInteraction()
        fun onSurveySubmitted(answerSet: AnswerSet)
        fun onSubmissionsDisabled(isSubmitting: Boolean)
        fun onAnswerKeysFetched(userAnswers: List<UserAnswer>, answerKeys: List<AnswerKey>, isViewingAnswersKey: Boolean)
        fun onRequestFailed()
    }

    fun clearAnswer(uuid: String) {
        dbPersister.clearAnswer(uuid)
    }

    /**
     * A successful response with an empty key list is reported as onRequestFailed, the same as an
     * HTTP error. userAnswers and isViewingAnswersKey are passed through unchanged to
     * onAnswerKeysFetched.
     */
    fun fetchAnswerKeys(userAnswers: List<UserAnswer>, surveyId: Int, isViewingAnswersKey: Boolean) {
        api.getAnswerKeys(surveyId.toString()).enqueue(object: Callback<List<AnswerKey>> {
            override fun onResponse(call: Call<List<AnswerKey>>, response: Response<List<AnswerKey>>) {
                if (response.isSuccessful && response.body() != null) {
                    val answerKeys = response.body() as List<AnswerKey>
                    if (answerKeys.isNotEmpty()) {
                        listener?.onAnswerKeysFetched(userAnswers, answerKeys, isViewingAnswersKey)
                    } else {
                        listener?.onRequestFailed()
                    }
                } else {
                    listener?.onRequestFailed()
                }
            }

            override fun onFailure(call: Call<List<AnswerKey>>, t: Throwable) {
                listener?.onRequestFailed()
            }
        })
    }

    fun fetchUserAnswers(isViewingAnswers: Boolean, isViewingAnswersKey: Boolean) {
        api.getSurveyAnswerSet(surveyData!!.id, contentType, objectId).enqueue(object: Callback<PaginatedResponse<AnswerSet>> {
            override fun onResponse(call: Call<PaginatedResponse<AnswerSet>>, response: Response<PaginatedResponse<AnswerSet>>) {
                if (response.isSuccessful && response.body() != null) {
                    val paginated = response.body() as PaginatedResponse<AnswerSet>
                    val persistedAnswers = parsePersistedAnswers()
                    // When the server has no submission, local drafts are resumed with answerSetId
                    // 0. With no drafts either, this counts as a first interaction.
                    if(paginated.results.isEmpty()) {
                        if (persistedAnswers.isEmpty()) {
                            listener?.onFirstSurveyInteraction()
                        } else {
                            listener?.onAnswersFetched(persistedAnswers, false, false, 0)
                        }

                        return
                    }

                    // Only the first answer set in the page is used. Its score is copied into
                    // surveyData before the mode is decided.
                    val result = paginated.results.first()
                    surveyData!!.score = result.score
                    surveyData!!.possible_points = result.possible_points
                    // In normal taking mode, a version mismatch clears drafts through the private
                    // onSurveyVersionChanged. Otherwise drafts are resumed only if the submission
                    // rule is not SINGLE; for example, a SINGLE survey with drafts still gets
                    // onPastSubmissionFound.
                    if(!isViewingAnswers && !isViewingAnswersKey) {
                        if(result.surveyVersion != surveyData!!.version) {
                            onSurveyVersionChanged()
                        } else {
                            if(surveyData!!.submissionRuleType != SurveyData.SubmissionRuleType.SINGLE.type && persistedAnswers.isNotEmpty()) {
                                listener?.onAnswersFetched(persistedAnswers, false, false, 0)
                            } else {
                                listener?.onPastSubmissionFound()
                            }
                        }
                    } else {
                        // In viewing modes the server's answers are shown. result.id!! throws if
                        // the server omits the answer set id.
                        listener?.onAnswersFetched(result.userAnswers, isViewingAnswers, isViewingAnswersKey, result.id!!)
                    }
                } else {
                    listener?.onRequestFailed()
                }
            }

            override fun onFailure(call: Call<PaginatedResponse<AnswerSet>>, t: Throwable) {
                listener?.onRequestFailed()
            }

        })
    }

    /**
     * Rebuilds UserAnswer objects from the stored rows. Multiple-choice and grid rows hold
     * comma-joined ids, and other types keep the raw string.
     */
    private fun parsePersistedAnswers(): MutableList<UserAnswer> {
        val persistedAnswers = ArrayList<UserAnswer>()
        dbPersister.getAnswersForSurvey(surveyData!!.id).forEach {
            if(it.questionType == Question.Type.MULTIPLE_CHOICE.type || it.questionType == Question.Type.GRID.type) {
                val answerIds = ArrayList<Int>()
                // For example, "3,7" becomes [3, 7]. An empty string gives an empty list because
                // empty pieces are skipped, while a non-numeric piece throws
                // NumberFormatException.
                it.answer.split(",").forEach {
                    if (it.isNotEmpty()) answerIds.add(it.toInt())
                }

                persistedAnswers.add(UserAnswer(it.questionUUID, it.questionType, answerIds))
            } else {
                persistedAnswers.add(UserAnswer(it.questionUUID, it.questionType, it.answer))
            }
        }

        return persistedAnswers
    }

    /**
     * Only metadata whose id equals id is acted on. If no entry matches, no listener callback
     * fires at all.
     */
    fun getSurveyList(productIdentifier: String, spaceUid: String, id: Int, isLoggedIn: Boolean, isReload: Boolean, isViewingAnswers: Boolean, isViewingAnswersKey: Boolean) {
        api.getSurveyList(productIdentifier, spaceUid).enqueue(object: Callback<MutableList<SurveyMetadata>> {
            override fun onResponse(call: Call<MutableList<SurveyMetadata>>, response: Response<MutableList<SurveyMetadata>>) {
                if (response.isSuccessful && response.body() != null) {
                    response.body()!!.forEach {
                        if(it.id == id) {
                            // A version change clears the drafts and stops here, so the survey
                            // definition is not loaded.
                            if(versionHasChanged(it.id, it.version)) {
                                dbPersister.clearAnswersForSurvey(it.id)
                                listener?.onSurveyVersionChanged()
                            } else {
                                if(it.collectingResponses) {
                                    getSurveyData(it, isLoggedIn, isReload, isViewingAnswers, isViewingAnswersKey)
                                } else {
                                    // false tells the listener that submissions were found
                                    // disabled while loading, not while submitting.
                                    listener?.onSubmissionsDisabled(false)
                                }

                            }
                        }
                    }
                } else {
                    listener?.onRequestFailed()
                }
            }

            override fun onFailure(call: Call<MutableList<SurveyMetadata>>, t: Throwable) {
                listener?.onRequestFailed()
            }
        })
    }

    fun submitSurvey(answers: List<UserAnswer>) {
        // Milliseconds are truncated to whole seconds; for example, 12,345 ms becomes 12.
        val completedTimeInSeconds = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        // The id is null and score and possible points are sent as 0. The values stored afterwards
        // come from the response body.
        val answerSet = AnswerSet(null, contentType, objectId, surveyData!!.id, surveyData!!.version, completedTimeInSeconds, answers, 0,0)
        api.submitSurveyAnswerSet(answerSet).enqueue(object: Callback<AnswerSet> {
            override fun onResponse(call: Call<AnswerSet>, response: Response<AnswerSet>) {
                if (response.isSuccessful && response.body() != null) {
                    val answerSet = response.body() as AnswerSet
                    surveyData!!.score = answerSet.score
                    surveyData!!.possible_points = answerSet.possible_points
                    dbPersister.clearAnswersForSurvey(answerSet.surveyId)

                    listener?.onSurveySubmitted(answerSet)
                } else {
                    // 404 reports submissions disabled with true. 409 is treated as a version
                    // conflict and clears drafts, and any other code is a generic failure.
                    when(response.code()) {
                        404 -> {
                            listener?.onSubmissionsDisabled(true)
                        }
                        409 -> {
                            onSurveyVersionChanged()
                        }
                        else -> {
                            listener?.onRequestFailed()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<AnswerSet>, t: Throwable) {
                listener?.onRequestFailed()
            }
        })
    }
    
    /**
     * Unlike the listener method of the same name, this also deletes the drafts. It requires
     * surveyData to be set.
     */
    private fun onSurveyVersionChanged() {
        dbPersister.clearAnswersForSurvey(surveyData!!.id)
        listener?.onSurveyVersionChanged()
    }

    /**
     * Only the first stored row's version is compared, which relies on all of a survey's rows
     * being written with the same surveyData.version. With no drafts the answer is false.
     */
    fun versionHasChanged(surveyId: Int, version: Int): Boolean {
        val persistedAnswers = dbPersister.getAnswersForSurvey(surveyId)

        if(persistedAnswers.isEmpty()) {
            return false
        }

        return persistedAnswers.first().surveyVersion != version
    }


    /**
     * The body is stored before the authorization check, so surveyData is set even when
     * onUserUnauthorized fires. isReload routes to onFirstSurveyInteraction instead of
     * onSurveyFetched.
     */
    fun getSurveyData(surveyMetadata: SurveyMetadata, isLoggedIn: Boolean, isReload: Boolean, isViewingAnswers: Boolean, isViewingAnswersKey: Boolean) {
        api.getSurveyData(surveyMetadata.jsonFileUrl).enqueue(object: Callback<SurveyData> {
            override fun onResponse(call: Call<SurveyData>, response: Response<SurveyData>) {
                if (response.isSuccessful && response.body() != null) {
                    surveyData = response.body()

                    if(!isAuthorized(isLoggedIn)) {
                        listener?.onUserUnauthorized()
                    } else {
                        if(isReload) {
                            listener?.onFirstSurveyInteraction()
                        } else {
                            listener?.onSurveyFetched(isViewingAnswers, isViewingAnswersKey)
                        }
                    }
                } else {
                    listener?.onRequestFailed()
                }
            }

            override fun onFailure(call: Call<SurveyData>, t: Throwable) {
                listener?.onRequestFailed()
            }
        })
    }

    /**
     * If login is not required, the result is true. If it is required, the result equals
     * isAuthenticatedUser, and a null surveyData gives false.
     */
    private fun isAuthorized(isAuthenticatedUser: Boolean): Boolean {
        if(surveyData != null) {
            return (surveyData!!.userLoginRequired && isAuthenticatedUser)
                    || !surveyData!!.userLoginRequired
        }

        return false
    }

    /**
     * The single choice id is stored as its decimal string, in the same form parsePersistedAnswers
     * reads back.
     */
    fun persistAnswer(question: Question, value: Int) {
        dbPersister.persistAnswer(question.uuid, question.type, surveyData!!.version, value.toString())
    }

    fun persistAnswer(question: Question, answers: List<Int>) {
        dbPersister.persistAnswer(question.uuid, question.type, surveyData!!.version, getCommaDelimitedAnswerString(answers))
    }

    fun persistAnswer(question: Question, answer: String) {
        dbPersister.persistAnswer(question.uuid, question.type, surveyData!!.version, answer)
    }

    /**
     * A non-empty text answer wins; otherwise the multiple-choice ids are joined. questionType!!
     * throws for an answer without a type.
     */
    fun persistAnswers(userAnswers: MutableList<UserAnswer>) {
        userAnswers.forEach {
            val answer = if(it.answer.isNotEmpty()) {
                it.answer
            } else {
                getCommaDelimitedAnswerString(it.multipleChoiceAnswerIds)
            }
            dbPersister.persistAnswer(it.uuid, it.questionType!!, surveyData!!.version, answer)
        }
    }

    /**
     * For example, [4, 9, 2] becomes "4,9,2" and an empty list becomes "". This matches the split
     * in parsePersistedAnswers.
     */
    private fun getCommaDelimitedAnswerString(answerIds: List<Int>): String {
        val builder = StringBuilder()
        for(id in answerIds.indices) {
            builder.append(answerIds[id])
            if(id < answerIds.size - 1) {
                builder.append(",")
            }
        }

        return builder.toString()
    }
}
