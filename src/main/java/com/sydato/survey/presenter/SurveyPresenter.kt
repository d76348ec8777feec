/*
 * Drives a survey screen by loading the survey through the interactor and handing questions,
 * answers and answer keys to the View. Loading runs as a chain: getSurvey, then onSurveyFetched,
 * which fetches user answers, then onAnswersFetched, which either populates at once or fetches
 * keys first and populates in onAnswerKeysFetched. viewModelMap, keyed by question uuid, holds the
 * answer, key, validator and flags for top-level, branched and grid child questions, and the
 * progress footer and submission are both built from it. onStart must run before callbacks can
 * arrive, recyclerView must be assigned before any adapter or branch work, and getSurveyData
 * throws until the interactor holds survey data.
 */
package com.sydato.survey.presenter

import androidx.recyclerview.widget.RecyclerView
import com.sydato.survey.adapter.SurveyItemAdapter
import com.sydato.survey.interactor.SurveyInteractor
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.metrics.SurveyMetrics
import com.sydato.survey.model.AnswerKey
import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.view.SurveyItemView

class SurveyPresenter(val view: View, private val surveyId: Int,
                      val metrics: SurveyMetrics, private val interactor: SurveyInteractor) :
        SurveyInteractor.Listener, QuestionInteractionListener {

    /**
     * Must be assigned before adapter, checkForQuestionBranch or any branch insertion or removal
     * is used.
     */
    lateinit var recyclerView: RecyclerView
    private var hasSubmitted = false
    private val lastViewedChildren = emptyMap<String, Int>()
    /**
     * Grid child entries carry isChild, and branched entries carry isBranched. Validators receive
     * this same map, not a copy.
     */
    var viewModelMap: MutableMap<String, SurveyItemViewModel> = mutableMapOf()
    /**
     * Reads and casts the adapter on every access, so it fails if the RecyclerView holds another
     * adapter type.
     */
    val adapter: SurveyItemAdapter
        get() = recyclerView.adapter as SurveyItemAdapter
    /**
     * setSurveyData also pushes this value to the interactor, and getSurveyData reads it back from
     * there.
     */
    private var surveyData: SurveyData? = null

    /**
     * Restores a branch for a saved answer during the initial build. It only applies to
     * single-selection multiple choice questions that already have an answer.
     */
    private fun addBranchedQuestionsToViewModels(parentQuestion: Question?,
                                                 dataSet: MutableList<Question>,
                                                 existingAnswersMap: Map<String, UserAnswer>,
                                                 answerKeyMap: Map<String, AnswerKey>) {
        if (parentQuestion !is MultipleChoiceQuestion) return

        if (parentQuestion.isSingleSelection && existingAnswersMap.containsKey(
                        parentQuestion.uuid)) {
            // Uses the first saved choice id, converted with toInt. first throws if the id list is
            // empty, and the choices lookup throws if no choice has that id.
            val answerId = existingAnswersMap.getValue(
                    parentQuestion.uuid).multipleChoiceAnswerIds.first().toInt()
            val answerChoice = parentQuestion.choices.first {
                it.id == answerId
            }

            val branchedQuestions = answerChoice.questionBranch
            if (!branchedQuestions.isNullOrEmpty()) {
                for (question in BranchHelper.applyBranchedQuestionNumbers(branchedQuestions, parentQuestion.questionNumber)) {
                    // Branched questions go straight after their parent in dataSet, before the
                    // parent's grid children are handled.
                    dataSet.add(question)
                    question.shouldShowPointValue = getSurveyData().isAssessment && getSurveyData().questionsHavePoints && parentQuestion.pointValue > 0
                    addChildQuestionsToViewModels(question, existingAnswersMap, answerKeyMap)
                    viewModelMap[question.uuid] = SurveyItemViewModel(question, existingAnswersMap[question.uuid], answerKeyMap[question.uuid])
                    viewModelMap.getValue(question.uuid).isBranched = true
                    // The validator is built after the view model is stored, so it gets the map
                    // that already contains this question.
                    viewModelMap.getValue(question.uuid).validator = question.getValidator(viewModelMap)
                }
            }
        }
    }

    /**
     * Inserts a newly selected branch into the adapter directly below the parent. With the parent
     * at position 3, two branched questions land at 4 and 5.
     */
    private fun addBranchedSurvey(questionNum: String, position: Int,
                                  branchedQuestions: List<Question>) {
        var insertPosition = position + 1

        for (question in BranchHelper.applyBranchedQuestionNumbers(branchedQuestions, questionNum)) {
            // Branched questions added here start with no answer and no answer key.
            viewModelMap[question.uuid] = SurveyItemViewModel(question, null, null)
            viewModelMap.getValue(question.uuid).isBranched = true
            question.shouldShowPointValue = getSurveyData().isAssessment && getSurveyData().questionsHavePoints && question.pointValue > 0
            addChildQuestionsToViewModels(question, emptyMap(), emptyMap())
            adapter.addItem(insertPosition, question)
            insertPosition++
        }
    }

    /**
     * Only GridQuestion has children. Each sub-question gets its own view model flagged isChild,
     * and the caller creates the grid's own view model.
     */
    private fun addChildQuestionsToViewModels(question: Question?,
                                              existingAnswersMap: Map<String, UserAnswer>,
                                              answerKeyMap: Map<String, AnswerKey>) {
        if (question !is GridQuestion) {
            return
        }

        for (gridChildQuestion in question.questions) {
            val viewModel = SurveyItemViewModel(gridChildQuestion, existingAnswersMap[gridChildQuestion.uuid],
                    answerKeyMap[gridChildQuestion.uuid])
            viewModel.isChild = true
            viewModelMap[gridChildQuestion.uuid] = viewModel
        }
    }

    /**
     * Keeps every view model and only drops the answers, so questions, keys and flags remain.
     */
    private fun clearAnswersFromViewModel() {
        for ((_, viewModel) in viewModelMap) {
            viewModel.answer = null
        }
    }


    /**
     * Relies on a branch sitting contiguously after its parent. It collects items from position
     * onward while they are branched and stops at the first that is not. With branches at 4 and 5
     * and a normal question at 6, it removes 4 and 5. When position equals itemCount nothing is
     * removed.
     */
    private fun removeExistingBranchedSurvey(position: Int) {
        val branchedQuestions = mutableListOf<SurveyItem>()

        for (index in position until adapter.itemCount) {
            // Throws if an item is not a Question or has no view model.
            val item = adapter.dataSet[index] as Question

            val viewModel = viewModelMap.getValue(item.uuid)

            if (viewModel.isBranched) {
                branchedQuestions.add(item)
                viewModelMap.remove(item.uuid)
            } else {
                break
            }
        }

        adapter.removeContiguousItems(position, branchedQuestions)
    }

    private fun updateLastViewedChildPosition(questionUuid: String, position: Int) {
        // Does nothing when the uuid has no view model.
        viewModelMap[questionUuid]?.lastViewedChildPosition = position
    }

    private fun updateViewModelAnswer(questionUuid: String, answer: UserAnswer?) {
        viewModelMap[questionUuid]?.answer = answer
    }

    /**
     * Feeds the leave-survey metric. Branched questions count, and grid children do not.
     */
    private fun getQuestionsAnsweredCount(): Int {
        var count = 0
        for ((_, viewModel) in viewModelMap) {
            // Don't count child questions towards the tally.
            if (!viewModel.isChild && viewModel.isAnswered) {
                count++
            }
        }
        return count
    }

    /**
     * Numbers top-level questions 1 to n by input order, restores saved branches, and builds every
     * view model. Null answer or key lists become empty maps. If a uuid appears twice, associateBy
     * keeps the last one.
     */
    fun getDataSet(questions: List<Question>, answers: List<UserAnswer>?,
                   answerKeys: List<AnswerKey>?): List<Question> {
        val dataSet = mutableListOf<Question>()
        val answersMap = answers?.associateBy { it.uuid } ?: emptyMap()
        val answerKeysMap = answerKeys?.associateBy { it.uuid } ?: emptyMap()

        for ((index, question) in questions.withIndex()) {
            question.questionNumber = (index + 1).toString()
            question.shouldShowPointValue = getSurveyData().isAssessment && getSurveyData().questionsHavePoints && question.pointValue > 0
            dataSet.add(question)

            val viewModel = SurveyItemViewModel(question, answersMap[question.uuid], answerKeysMap[question.uuid])
            viewModel.lastViewedChildPosition = lastViewedChildren[question.uuid] ?: 0
            viewModel.validator = question.getValidator(viewModelMap)
            viewModelMap[question.uuid] = viewModel

            // Runs after the parent's view model is stored, so branches and children follow their
            // parent.
            addBranchedQuestionsToViewModels(question, dataSet, answersMap, answerKeysMap)
            addChildQuestionsToViewModels(question, answersMap, answerKeysMap)
        }

        // The result is ordered by rank. sortedWith is stable, so equal ranks keep insertion
        // order, and the numbers set earlier stay as assigned.
        return dataSet.sortedWith(compareBy { it.rank })
    }

    fun getSurvey(productIdentifier: String, spaceUid: String, surveyPK: Int,
                  skipCache: Boolean, skipValidation: Boolean, forceRefresh: Boolean,
                  updateAnswers: Boolean) {

        // Only forwards the request. The results come back through onSurveyFetched and the later
        // Listener callbacks.
        interactor.getSurveyList(productIdentifier, spaceUid, surveyPK, skipCache,
                skipValidation, forceRefresh, updateAnswers)
    }

    fun getSurveyData(): SurveyData {
        // Throws a NullPointerException if the interactor has no survey data yet.
        return interactor.surveyData!!
    }

    fun setSurveyData(newSurveyData: SurveyData?) {
        surveyData = newSurveyData
        interactor.surveyData = surveyData
    }

    override fun onAnswerKeysFetched(serverAnswers: List<UserAnswer>, answerKeys: List<AnswerKey>,
                                     interactive: Boolean) {

        // interactive is passed as updateAnswers, and pullFutureAnswers is always false here.
        view.populateSurvey(getSurveyData().questions, serverAnswers, answerKeys, false, interactive)
    }

    override fun onAnswersFetched(serverAnswers: List<UserAnswer>, skipCache: Boolean, needsKeys: Boolean, surveyPK: Int) {
        if (needsKeys) {
            // Keys are fetched first, and population waits for onAnswerKeysFetched.
            interactor.fetchAnswerKeys(serverAnswers, surveyPK, needsKeys)
        } else {
            // skipCache becomes pullFutureAnswers, and needsKeys, always false on this path,
            // becomes updateAnswers.
            view.populateSurvey(getSurveyData().questions, serverAnswers, null,
                    skipCache, needsKeys)
        }
    }

    override fun onChildQuestionViewed(questionUuid: String, position: Int) =
            updateLastViewedChildPosition(questionUuid, position)

    override fun onFirstSurveyInteraction() {
        // Populates with no answers or keys, then updates the footer.
        view.populateSurvey(getSurveyData().questions, null, null, false, false)
        refreshProgress()
    }

    override fun onPastSubmissionFound() = view.setSubmitted()

    override fun onQuestionCleared(questionUuid: String) {
        // Each interaction handler follows the same order: persist through the interactor, update
        // the view model, then refresh the footer so the count includes the change.
        interactor.clearAnswer(questionUuid)
        updateViewModelAnswer(questionUuid, null)
        refreshProgress()
    }

    override fun onQuestionInteraction(question: Question, multipleChoiceIds: List<Int>) {
        interactor.persistAnswer(question, multipleChoiceIds)
        updateViewModelAnswer(question.uuid, UserAnswer(question.uuid, question.type,
                multipleChoiceIds))
        refreshProgress()
    }

    override fun onQuestionInteraction(question: Question, choiceId: Int) {
        // Same order as the list overload, with the answer built around a single choice id.
        interactor.persistAnswer(question, choiceId)
        updateViewModelAnswer(question.uuid, UserAnswer(question.uuid, question.type, choiceId))
        refreshProgress()
    }

    override fun onQuestionInteraction(question: Question, answer: String) {
        // Same order again, for free-text answers.
        interactor.persistAnswer(question, answer)
        updateViewModelAnswer(question.uuid, UserAnswer(question.uuid, question.type, answer))
        refreshProgress()
    }

    /**
     * Replaces any branch shown under the question with the branch of the selected choice. Removal
     * runs first, so switching to a choice with no branch leaves none.
     */
    override fun checkForQuestionBranch(questionNumber: String, selectedChoice: Choice, questionUuid: String) {
        val branchedQuestions = selectedChoice.questionBranch
        // The view is found by its tag, which is the question uuid. The cast fails if no such view
        // is currently attached.
        val questionView = recyclerView.findViewWithTag(questionUuid) as SurveyItemView<*>
        val position = recyclerView.getChildAdapterPosition(questionView)

        removeExistingBranchedSurvey(position + 1)

        if (!branchedQuestions.isNullOrEmpty()) {
            addBranchedSurvey(questionNumber, position, branchedQuestions)
        }
    }

    override fun onRequestFailed() = view.onError()

    override fun onUserUnauthorized() = view.setUserUnauthorized()

    fun onStart() {
        // Registers for callbacks. onStop unregisters before reporting the leave metric.
        interactor.listener = this
        metrics.trackStartSurvey(surveyId)
    }

    fun onStop() {
        interactor.listener = null
        // Reports whether a submission happened and how many non-child questions were answered.
        metrics.trackLeaveSurvey(surveyId, hasSubmitted, getQuestionsAnsweredCount())
    }

    override fun onSubmissionsDisabled(disabled: Boolean) = view.setSubmissionsDisabled(disabled)

    override fun onSurveyFetched(isCacheValid: Boolean, forceRefresh: Boolean) {
        interactor.fetchUserAnswers(isCacheValid, forceRefresh)
    }

    override fun onSurveySubmitted(answerSet: AnswerSet) {
        hasSubmitted = true
        // Throws if the returned answer set has no id.
        metrics.trackSubmission(answerSet.surveyId, answerSet.id!!, answerSet.userAnswers.size)
        val surveyData = getSurveyData()
        // Under the MULTIPLE rule, answers are cleared so the next submission starts empty.
        if (surveyData.submissionRuleType == SurveyData.SubmissionRuleType.MULTIPLE.name) {
            clearAnswersFromViewModel()
        }
        view.setSubmitted()
    }

    override fun onSurveyVersionChanged() {
        view.setOutdated()
    }

    /**
     * Recomputes the footer while skipping grid children. The survey counts as fulfilled only if
     * every other view model meets its requirements and none has an in-progress answer. With three
     * questions, two answered and one required but empty, the call is refreshFooter(2, false).
     */
    fun refreshProgress() {
        var isFulfilled = true
        var answeredCount = 0

        for ((_, viewModel) in viewModelMap) {
            if (viewModel.isChild) {
                continue
            }
            if (viewModel.isAnswered) {
                answeredCount++
            }
            if (!viewModel.fulfillsRequirements() || viewModel.isInprogressAnswer) {
                isFulfilled = false
            }
        }

        view.refreshFooter(answeredCount, isFulfilled)
    }

    fun refreshQuestions() {
        // Rebuilds from the view models, skipping unanswered questions and questions without a
        // key.
        val userAnswers = viewModelMap.values.mapNotNull { it.answer }
        val answerKeys = viewModelMap.values.mapNotNull { it.answerKey }
        view.refreshQuestions(getSurveyData().questions, userAnswers, answerKeys)
    }

    fun saveAnswers(userAnswers: List<UserAnswer>) = interactor.persistAnswers(userAnswers.toMutableList())

    /**
     * Get all answers and all grid child answers
     */
    fun submitSurvey() {
        // mapNotNull drops unanswered questions, so only questions with an answer are submitted.
        val userAnswers = viewModelMap.values.mapNotNull { it.answer }
        interactor.submitSurvey(userAnswers)
    }


    /**
     * Implemented by the survey screen and called only from the presenter's callbacks and refresh
     * methods.
     */
    interface View {

        fun onError()

        fun populateSurvey(questions: List<Question>, existingAnswers: List<UserAnswer>?,
                           answerKeys: List<AnswerKey>?, pullFutureAnswers: Boolean,
                           updateAnswers: Boolean)

        fun refreshFooter(questionsAnswered: Int, isFulfilled: Boolean)

        fun refreshQuestions(questions: List<Question>, userAnswers: List<UserAnswer>,
                             answerKeys: List<AnswerKey>)

        fun setOutdated()

        fun setSubmissionsDisabled(disabled: Boolean)

        fun setSubmitted()

        fun setUserUnauthorized()
    }
}
