/*
 * Callbacks a survey's question views make as the user acts on them: answering, clearing, viewing
 * a nested question, and a branch check after a choice is picked.
 */
package com.sydato.survey.listener

import com.sydato.survey.model.Choice
import com.sydato.survey.model.question.Question

/** What the user does to the survey's questions. */
interface QuestionInteractionListener {
    fun onChildQuestionViewed(questionUuid: String, position: Int)
    fun onQuestionCleared(questionUuid: String)
    /**
     * Three overloads carry the answer as a list of choice ids, one choice id, or text.
     */
    fun onQuestionInteraction(question: Question, multipleChoiceIds: List<Int>)
    fun onQuestionInteraction(question: Question, choiceId: Int)
    fun onQuestionInteraction(question: Question, answer: String)
    fun checkForQuestionBranch(questionNumber: String, selectedChoice: Choice, questionUuid: String)
}
